/*
 * Holds stateless static helpers, each of which runs one short, fixed sequence of steps. The steps
 * are Int and Double arithmetic, string concatenation, building views, dialogs and maps, and
 * passing exceptions or messages on to logging and reporting calls. The helpers keep no fields and
 * never call each other, so each call stands alone and the order of calls does not matter. Some
 * helpers append to a StringBuilder the caller passes in and change it in place, while others
 * return a new builder or a finished String. Callers must tell these three kinds apart.
 */
package com.android.tools.r8

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.util.SparseArray
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.adcolony.sdk.u
import com.lorriza.truefishing.ActInventory
import com.lorriza.truefishing.ActShop
import com.applovin.impl.sdk.b.d
import com.appodeal.ads.utils.ActivityRule
import com.crashlytics.android.core.CodedOutputStream
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzayu
import com.google.common.base.Preconditions
import com.inmobi.commons.core.a.a
import com.inmobi.commons.core.utilities.Logger
import com.inmobi.rendering.RenderView
import com.ironsource.adapters.supersonicads.SupersonicAdsAdapter
import com.my.target.ah
import com.smaato.sdk.core.util.Objects
import com.smaato.sdk.video.vast.parser.ParseError
import com.startapp.android.publish.adsCommon.h.f
import com.yandex.metrica.impl.ob.ch

import io.presage.core.lIlIlIlI
import io.presage.core.lIllIIlI

import java.io.PrintStream
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.collections.IntIterator
import kotlin.jvm.internal.Intrinsics

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class GeneratedOutlineSupport {
  companion object {
    // Results of the NaN checks are unused.
    @JvmStatic
    fun outline0(first: Double, second: Double, left: Double, right: Double): Double {
      first.isNaN()
      second.isNaN()
      return left * right
    }

    /**
     * Works like outline0 but takes three leading values, and only the product of the last two is
     * returned: left 2.0 and right 3.5 give 7.0 whatever the first three hold.
     */
    @JvmStatic
    fun outline1(first: Double, second: Double, third: Double, left: Double, right: Double): Double {
      first.isNaN()
      second.isNaN()
      third.isNaN()
      return left * right
    }

    /**
     * All five leading values are only evaluated, so a NaN in any of them leaves left * right
     * unchanged.
     */
    @JvmStatic
    fun outline2(
      first: Double,
      second: Double,
      third: Double,
      fourth: Double,
      fifth: Double,
      left: Double,
      right: Double
    ): Double {
      first.isNaN()
      second.isNaN()
      third.isNaN()
      fourth.isNaN()
      fifth.isNaN()
      return left * right
    }

    /**
     * Both arguments are resource ids, not text. The builder is returned without show() so the
     * caller can add buttons first.
     */
    @JvmStatic
    fun outline10(activity: Activity, titleRes: Int, messageRes: Int): AlertDialog.Builder {
      val b = AlertDialog.Builder(activity)
      b.setTitle(titleRes)
      b.setMessage(messageRes)
      return b
    }

    /**
     * msg and e go only to zzayu.zzc. The returned RemoteException has neither message nor cause,
     * and it is not thrown here.
     */
    @JvmStatic
    fun outline11(msg: String, e: Throwable): RemoteException {
      zzayu.zzc(msg, e)
      return RemoteException()
    }

    /**
     * width and height accept RelativeLayout sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2),
     * and rule is a verb such as RelativeLayout.CENTER_IN_PARENT that takes no anchor.
     */
    @JvmStatic
    fun outline12(width: Int, height: Int, rule: Int): RelativeLayout.LayoutParams {
      val params = RelativeLayout.LayoutParams(width, height)
      params.addRule(rule)
      return params
    }

    @JvmStatic
    fun outline13(url: String): u.a {
      return u.a().a(url)
    }

    /**
     * Calls a on the new u.a with first, then calls a with second on whatever that call returns.
     */
    @JvmStatic
    fun outline14(first: String, second: String): u.a {
      return u.a().a(first).a(second)
    }

    /**
     * The delay is converted to milliseconds before the call: SECONDS with 5 gives 5000.
     * TimeUnit.toMillis saturates at Long.MAX_VALUE instead of wrapping.
     */
    @JvmStatic
    fun outline15(unit: TimeUnit, delay: Long, eventType: String): d {
      return d.a(eventType, unit.toMillis(delay))
    }

    @JvmStatic
    fun outline16(activityName: String): ActivityRule {
      return ActivityRule.Builder(activityName).build()
    }

    /**
     * The parcel is recycled after its binder is read, so the caller must not touch data again
     * after this returns.
     */
    @JvmStatic
    fun outline17(data: Parcel): IObjectWrapper {
      val wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder())
      data.recycle()
      return wrapper
    }

    /**
     * sb is changed in place, and a null message appends "null". The returned value comes from
     * a.a() and has nothing to do with sb.
     */
    @JvmStatic
    fun outline18(e: Exception, sb: StringBuilder): a {
      sb.append(e.message)
      return a.a()
    }

    /**
     * The number goes first: 3 and "px" give "3px".
     */
    @JvmStatic
    fun outline19(i: Int, s: String) = (i.toString() + s)

    /**
     * constSize is only the starting capacity, and the builder grows past it. A negative value
     * throws NegativeArraySizeException. For example, 16, "id=" and 7 give "id=7".
     */
    @JvmStatic
    fun outline20(constSize: Int, textBefore: String, textAfter: Int): String {
      return StringBuilder(constSize).append(textBefore).append(textAfter).toString()
    }

    /**
     * Text and numbers alternate: "x=", 3, ",y=", 4 give "x=3,y=4".
     */
    @JvmStatic
    fun outline21(constSize: Int, textBefore: String, number: Int, textIn: String, textAfter: Int): String {
      return StringBuilder(constSize).append(textBefore).append(number).append(textIn).append(textAfter).toString()
    }

    @JvmStatic
    fun outline22(constSize: Int, text1: String, text2: String): String {
      return StringBuilder(constSize).append(text1).append(text2).toString()
    }

    @JvmStatic
    fun outline23(constSize: Int, text1: String, text2: String, text3: String): String {
      return StringBuilder(constSize).append(text1).append(text2).append(text3).toString()
    }

    /**
     * Same pattern as outline22 and outline23 with four parts. The capacity has no effect on the
     * result.
     */
    @JvmStatic
    fun outline24(constSize: Int, text1: String, text2: String, text3: String, text4: String): String {
      return StringBuilder(constSize).append(text1).append(text2).append(text3).append(text4).toString()
    }

    /**
     * getString throws Resources.NotFoundException for an unknown id. The caller's sb keeps the
     * appended text.
     */
    @JvmStatic
    fun outline25(activity: Activity, resId: Int, sb: StringBuilder) =
      sb.append(activity.getString(resId)).toString()

    /**
     * The files directory File is appended through its toString, which is its path, followed by
     * textAfter such as "/data.json".
     */
    @JvmStatic
    fun outline26(context: Context, sb: StringBuilder, textAfter: String) =
      sb.append(context.filesDir).append(textAfter).toString()


    /**
     * If getString returns null, the check throws IllegalStateException whose message contains
     * expression, so expression should name the column being read.
     */
    @JvmStatic
    fun outline27(cursor: Cursor, columnName: String, expression: String): String {
      val string = cursor.getString(cursor.getColumnIndex(columnName))
      Intrinsics.checkExpressionValueIsNotNull(string, expression)
      return string
    }

    @JvmStatic
    fun outline28(recycler: RecyclerView, sb: StringBuilder) =
      sb.append(recycler.exceptionLabel()).toString()

    /**
     * The provider name comes first and prefix is appended after it, whatever its name suggests.
     */
    @JvmStatic
    fun outline29(base: SupersonicAdsAdapter, sb: StringBuilder, prefix: String) =
          sb.append(base.providerName).append(prefix).toString()

    /**
     * The simple name appears twice, around mid: a class Foo with " of " and "!" appends "Foo of
     * Foo!" to whatever sb already holds.
     */
    @JvmStatic
    fun outline30(base: Class<*>, sb: StringBuilder, mid: String, prefix: String): String {
      sb.append(base.simpleName)
          .append(mid)
          .append(base.simpleName)
          .append(prefix)
      return sb.toString()
    }

    /**
     * Int arithmetic wraps on overflow without error. Example: value 2, multiplier 31, offset 5,
     * factor 31 gives (62 + 5) * 31 = 2077.
     */
    @JvmStatic
    fun outline3(value: Int, multiplier: Int, offset: Int, factor: Int): Int {
      return (value * multiplier + offset) * factor
    }

    /**
     * Integer division truncates before the offset is added: 7 * 3 / 2 + 1 gives 21 / 2 = 10, then
     * 11. A divisor of 0 throws ArithmeticException.
     */
    @JvmStatic
    fun outline4(value: Int, multiplier: Int, divisor: Int, offset: Int): Int {
      return value * multiplier / divisor + offset
    }

    /**
     * The varint size grows with bytes: below 128 it is 1, and 300 needs 2. The three other sizes
     * are added unchanged.
     */
    @JvmStatic
    fun outline5(bytes: Int, first: Int, second: Int, third: Int): Int {
      return CodedOutputStream.computeRawVarint32Size(bytes) + first + second + third
    }

    /**
     * Example: start 1, scale 2, multiplier 31, offset 4, factor 31 gives (3 * 31 + 4) * 31 = 97 *
     * 31 = 3007.
     */
    @JvmStatic
    fun outline6(start: Int, scale: Int, multiplier: Int, offset: Int, factor: Int): Int {
      return ((start + scale) * multiplier + offset) * factor
    }

    // A null text counts as "null".
    @JvmStatic
    fun outline7(text: String?, plus: Int): Int {
      // Example: "abc" with plus 2 gives 5.
      return text.toString().length + plus
    }

    /**
     * "a" hashes to 97, so offset 1 and factor 31 give 98 * 31 = 3038, and large hashes wrap.
     */
    @JvmStatic
    fun outline8(string: String, offset: Int, factor: Int): Int {
      return (string.hashCode() + offset) * factor
    }

    /**
     * Reads the wall clock in milliseconds since the epoch, so consecutive results can go
     * backwards if the device clock is changed.
     */
    @JvmStatic
    fun outline9(): Long {
      return Date().time
    }

    /**
     * The Int is written in decimal: "n=" and 5 give "n=5".
     */
    @JvmStatic
    fun outline31(text1: String, text2: Int): String = text1 + text2

    @JvmStatic
    fun outline32(text1: String, number: Int, text2: String): String
        = text1 + number + text2

    @JvmStatic
    fun outline33(text1: String, number: Int, text2: String, text3: Int): String
        = text1 + number + text2 + text3

    @JvmStatic
    fun outline34(text1: String, text2: Long): String = text1 + text2

    /**
     * The Long is written in decimal between the two texts.
     */
    @JvmStatic
    fun outline35(text1: String, long: Long, text: String): String = text1 + long + text

    /**
     * The fragment is inserted through its own toString.
     */
    @JvmStatic
    fun outline36(text1: String, fragment: Fragment, text2: String): String
        = text1 + fragment + text2

    @JvmStatic
    fun outline37(text1: String, text2: String): String
        = StringBuilder(text1).append(text2).toString()

    /**
     * Gives the same result as outline37, built by plain concatenation.
     */
    @JvmStatic
    fun outline38(text1: String, text2: String): String = text1 + text2

    /**
     * The key and value go into a new lIlIlIlI, which is passed to lIllIIlI.IIIIIIII after
     * outsideText.
     */
    @JvmStatic
    fun outline39(key: String, value: String, outsideText: String): String
        = lIllIIlI.IIIIIIII(outsideText, lIlIlIlI(key, value))

    @JvmStatic
    fun outline40(text1: String, text2: String, text3: String): String
        = StringBuilder(text1).append(text2).append(text3).toString()

    @JvmStatic
    fun outline41(text1: String, text2: String, text3: String) = "$text1$text2$text3"

    @JvmStatic
    fun outline42(text1: String, text2: String, text3: String, text4: String) = "$text1$text2$text3$text4"

    /**
     * The numbers are appended to the caller's sb, which keeps them, and the returned String is a
     * snapshot of sb at this point.
     */
    @JvmStatic
    fun outline43(sb: StringBuilder, number: Int, text: String): String {
      sb.append(number)
      sb.append(text)
      return sb.toString()
    }

    @JvmStatic
    fun outline44(sb: StringBuilder, text1: String, text2: String): String {
      sb.append(text1)
      sb.append(text2)
      return sb.toString()
    }

    @JvmStatic
    fun outline45(sb: StringBuilder, text1: String, text2: String, text3: String): String {
      sb.append(text1)
      sb.append(text2)
      sb.append(text3)
      return sb.toString()
    }

    /**
     * Appends in argument order and returns the whole content of sb, including anything it held
     * before.
     */
    @JvmStatic
    fun outline46(sb: StringBuilder, text1: String, text2: String, text3: String, text4: String): String {
      sb.append(text1)
      sb.append(text2)
      sb.append(text3)
      sb.append(text4)
      return sb.toString()
    }

    /**
     * Returns the builder, not a String, so the caller can keep appending after the character.
     */
    @JvmStatic
    fun outline47(char: Char) = StringBuilder().append(char)

    /**
     * Unlike outline24, this returns the builder rather than a String.
     */
    @JvmStatic
    fun outline48(constSize: Int, text1: String, text2: String, text3: String, text4: String) =
        StringBuilder(constSize).append(text1).append(text2).append(text3).append(text4)

    /**
     * The logging call runs first. The new builder starts with the text of the last argument as
     * its content, not as a capacity.
     */
    @JvmStatic
    fun outline49(logLevel: Logger.InternalLogLevel, text1: String, text2: String, constSize: String): StringBuilder {
      Logger.a(logLevel, text1, text2)
      return StringBuilder(constSize)
    }

    /**
     * webView.b runs before the builder is made, and the builder's initial content is mraidScript.
     */
    @JvmStatic
    fun outline50(webView: RenderView, url: String, paramName1: String,
                  paramName2: String, mraidScript: String): StringBuilder {
      webView.b(url, paramName1, paramName2)
      return StringBuilder(mraidScript)
    }

    @JvmStatic
    fun outline51(text: String) = StringBuilder().append(text)

    @JvmStatic
    fun outline52(text1: String, number: Int, text2: String): StringBuilder
        = StringBuilder().append(text1).append(number).append(text2)

    /**
     * Example: "w=", 2, ",h=", 3, "" builds "w=2,h=3".
     */
    @JvmStatic
    fun outline53(text1: String, number: Int, text2: String, number2: Int, text3: String): StringBuilder
        = StringBuilder().append(text1).append(number).append(text2).append(number2).append(text3)

    @JvmStatic
    fun outline54(text1: String, long: Long, text2: String) =
      StringBuilder().append(text1).append(long).append(text2)

    @JvmStatic
    fun outline55(text1: String, text2: String) =
        StringBuilder().append(text1).append(text2)

    @JvmStatic
    fun outline56(text1: String, text2: String, text3: String) =
      StringBuilder().append(text1).append(text2).append(text3)

    @JvmStatic
    fun outline57(fst: String, secnd: String, third: String, fourth: String, fifth: String) =
        StringBuilder().append(fst).append(secnd).append(third).append(fourth).append(fifth)

    /**
     * The text is printed without a newline. A fresh empty builder is returned, and the caller's
     * sb still holds everything appended to it.
     */
    @JvmStatic
    fun outline58(sb: StringBuilder, text1: String, text2: String, out: PrintStream): StringBuilder {
      sb.append(text1)
      sb.append(text2)
      out.print(sb.toString())
      return StringBuilder()
    }

    /**
     * The map is mutable, so the caller can add more entries after this first one.
     */
    @JvmStatic
    fun outline59(key: String, value: String): HashMap<String, String> {
      val hashMap = HashMap<String, String>()
      hashMap[key] = value
      return hashMap
    }

    /**
     * Each call moves the iterator forward one index. optJSONObject gives null for an index out of
     * range or a non-object element, and the check then throws IllegalStateException.
     */
    @JvmStatic
    fun outline60(iteratorOf: IntIterator, array: JSONArray, expression: String): JSONObject {
      val jsonObject = array.optJSONObject(iteratorOf.nextInt())
      Intrinsics.checkExpressionValueIsNotNull(jsonObject, expression)
      return jsonObject
    }

    /**
     * The check runs before the !!, so a null view fails with IllegalStateException carrying
     * expression rather than a NullPointerException.
     */
    @JvmStatic
    fun outline61(view: TextView?, expression: String, inventory: ActInventory, id: Int) {
      Intrinsics.checkExpressionValueIsNotNull(view, expression)
      view!!.text = inventory.getString(id)
    }

    /**
     * Same as outline61, but the string is looked up through the shop activity.
     */
    @JvmStatic
    fun outline62(view: TextView?, expression: String, act: ActShop, id: Int) {
      Intrinsics.checkExpressionValueIsNotNull(view, expression)
      view!!.text = act.getString(id)
    }

    @JvmStatic
    fun outline63(e: Exception, context: Context) {
      // A new f is built around the exception, and its a method is called with context.
      f(e).a(context)
    }

    @JvmStatic
    fun outline64(exception: Exception, logger: a) {
      logger.a(com.inmobi.commons.core.e.a(exception))
    }

    /**
     * A null message appends "null", and textAfter follows in the caller's sb.
     */
    @JvmStatic
    fun outline65(e: Exception, sb: StringBuilder, textAfter: String) {
      sb.append(e.message)
      sb.append(textAfter)
    }

    /**
     * toString includes the exception class name before its message, so the log line shows the
     * type. It is logged at error level.
     */
    @JvmStatic
    fun outline66(e: Exception, sb: StringBuilder, tag: String) {
      sb.append(e.toString())
      Log.e(tag, sb.toString())
    }

    @JvmStatic
    fun outline67(text: String, sparse: SparseArray<ch.a>, number: Int) {
      // put replaces any entry already stored under number.
      sparse.put(number, ch.a(text))
    }

    @JvmStatic
    fun outline68(text1: String, fragment: Fragment, tag: String) {
      // The line is logged at verbose level, and the fragment is turned into text through its
      // toString.
      Log.v(tag, text1 + fragment)
    }

    @JvmStatic
    fun outline69(text1: String, e: Exception, tag: String, list: MutableList<ParseError>) {
      // The original exception becomes the cause of a new Exception with message text1, so its
      // stack trace is kept. The result goes to the end of list.
      list.add(ParseError.buildFrom(tag, Exception(text1, e)))
    }

    @JvmStatic
    fun outline70(prefix: String, message: String) {
      // prefix and message are joined with no separator before being passed on.
      ah.a(prefix + message)
    }

    // Builds a string and discards it.
    @JvmStatic
    fun outline71(text1: String, text2: String, text3: String) {
      StringBuilder(text1).append(text2).append(text3)
    }

    @JvmStatic
    fun outline72(text1: String, text2: String, tag: String) {
      // Logs the joined text at warning level under tag.
      Log.w(tag, text1 + text2)
    }

    @JvmStatic
    fun outline73(text1: String, text2: String, text3: String, template: String) {
      // The template is passed first, and the three texts are joined into the second argument.
      Preconditions.i(template, text1 + text2 + text3)
    }

    /**
     * The char is appended as one character, not as its numeric code. The result stays in sb
     * because nothing is returned.
     */
    @JvmStatic
    fun outline74(sb: StringBuilder, text1: String, chr: Char, text2: String) {
      sb.append(text1)
      sb.append(chr)
      sb.append(text2)
    }

    @JvmStatic
    fun outline75(sb: StringBuilder, t1: String, t2: String, t3: String, t4: String) {
      sb.append(t1)
      sb.append(t2)
      sb.append(t3)
      sb.append(t4)
    }

    // The receiver is only touched so that a null one fails.
    @JvmStatic
    fun outline76(receiver: List<*>, outter: MutableList<Any?>, items: List<Any?>?) {
      receiver.javaClass
      // Elements of items are added in their order after the entries already in outter.
      Objects.onNotNull(items) { given -> outter.addAll(given) }
    }

    @JvmStatic
    fun outline77(exception: JSONException, logger: a) {
      // Same handling as outline64, for a JSONException.
      logger.a(com.inmobi.commons.core.e.a(exception))
    }
  }
}
