/*
 * A callback for a resolved work area that rebinds the quest screen's content, shop button and
 * action buttons to portrait constraints, sized by the available width.
 */
package com.lorriza.truefishing

import android.graphics.RectF

import com.lorriza.truefishing.databinding.QuestWordBinding

class OnWorkAreaResolved(val binding: QuestWordBinding) : (Float, RectF, Int, Int) -> Unit {
    override operator fun invoke(darkProgress: Float, workRectPx: RectF, availWidthPx: Int, availHeightPx: Int) {
        // While the background shows large hotspots, the existing layout is kept and nothing is
        // rebound.
        if (binding.background.showLargeHotspots) {
            return
        }
        // Action buttons and density are gathered again on each call.
        WorkAreaHelper.bindPortraitConstraints(binding.content, binding.btnShop,
                WorkAreaHelper.collectActionButtons(binding.content),
                background = binding.background,
                anchor = binding.imgQuest, swapAnchor = binding.playDate, existingContainer = binding.topContainer,
                densityDp = binding.background.computeUiDensityDp(),
                availWidthPx = availWidthPx
        )
    }
}
