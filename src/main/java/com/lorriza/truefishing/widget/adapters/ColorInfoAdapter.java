/*
 * Shows a palette of colour swatches in a RecyclerView. Each palette_item button takes its
 * background from its ColorInfo, shows a checkmark when that entry is checked, and gets a text
 * colour chosen for contrast. Clicks go from the holder's button through onClickListener, which
 * passes the layout position to the listener given at construction. The adapter itself never
 * changes the colors list.
 */
package com.lorriza.truefishing.widget.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.widget.ColorPicker;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ColorInfoAdapter extends RecyclerView.Adapter<ColorInfoAdapter.ViewHolder> {
    public final ArrayList<ColorPicker.ColorInfo> colors;

    @NonNull
    public final Function1<Integer, Unit> listener;

    @NonNull
    public final Function1<Integer, Unit> onClickListener;

    public final Spanned checkmark;

    public ColorInfoAdapter(ArrayList<ColorPicker.ColorInfo> colors, @NonNull Function1<Integer, Unit> listener) {
        this.colors = colors;
        this.listener = listener;
        // Wraps the caller's listener in one Function1 that every holder shares; the wrapper only
        // passes the position on and returns Unit.
        onClickListener = position -> {
            this.listener.invoke(position);
            return Unit.INSTANCE;
        };
        // The checkmark Spanned is built once from an HTML entity and reused for every checked
        // swatch.
        checkmark = Html.fromHtml("&#x2713;", Html.FROM_HTML_MODE_COMPACT, null, null);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = View.inflate(parent.getContext(), R.layout.palette_item, null);
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColorPicker.ColorInfo colorInfo = colors.get(position);
        AppCompatButton button = holder.button;

        int color = colorInfo.color;
        button.setText(colorInfo.checked ? checkmark : "");
        // white text on dark backgrounds, black on light ones (perceived brightness)
        @ColorInt int textColor = ((color & 0xff) * 114 + ((color >> 8 & 0xff) * 587 + (color >> 16 & 0xff) * 299)) / 1000
                < 192 ? Color.WHITE : Color.BLACK;
        // Example: a mid-grey 0x808080 has 128 in each channel, giving (128*114 + 128*587 +
        // 128*299)/1000 = 128, which is below 192, so the text is white.
        button.setTextColor(textColor);
        button.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() { return colors.size(); }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @NonNull
        public final Function1<Integer, Unit> listener;

        public final AppCompatButton button;

        public ViewHolder(View view, @NonNull Function1<Integer, Unit> listener) {
            super(view);
            this.listener = listener;
            button = view.findViewById(R.id.color);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position is passed, so callers index colors by the row as it is currently
            // laid out.
            Integer layoutPosition = getLayoutPosition();
            listener.invoke(layoutPosition);
        }
    }
}
