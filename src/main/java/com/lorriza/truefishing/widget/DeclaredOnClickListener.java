package com.lorriza.truefishing.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the method named by an android:onClick attribute: a public method taking a View, looked
 * up on the first context of the view (or a context it wraps) that has it. The lookup runs on the
 * first click, when the activity is known.
 */
public final class DeclaredOnClickListener implements View.OnClickListener {
    private final View hostView;
    private final String methodName;

    private Method resolvedMethod;
    private Context resolvedContext;

    public DeclaredOnClickListener(View hostView, String methodName) {
        this.hostView = hostView;
        this.methodName = methodName;
    }

    @Override
    public void onClick(View v) {
        if (resolvedMethod == null) resolveMethod(hostView.getContext());
        try {
            resolvedMethod.invoke(resolvedContext, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not execute non-public method for android:onClick", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not execute method for android:onClick", e);
        }
    }

    private void resolveMethod(Context context) {
        while (context != null) {
            try {
                if (!context.isRestricted()) {
                    Method method = context.getClass().getMethod(methodName, View.class);
                    resolvedMethod = method;
                    resolvedContext = context;
                    return;
                }
            } catch (NoSuchMethodException e) {
                // not on this context: try the one it wraps
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        int id = hostView.getId();
        String idText = id == View.NO_ID ? "" : " with id '" + hostView.getResources().getResourceEntryName(id) + "'";
        throw new IllegalStateException("Could not find method " + methodName
                + "(View) in a parent or ancestor Context for android:onClick attribute defined on view "
                + hostView.getClass() + idText);
    }
}
