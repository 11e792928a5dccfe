// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX ConstraintLayout): a
// platform RelativeLayout that reads each child's side constraints (layout_constraintX_toYOf,
// "parent" or a view id) as the matching RelativeLayout rules. A child held to both sides of the
// parent with a fixed or wrapped size is centred; with 0dp (match constraint) it fills the span.
// Bias, chains, ratios and guidelines are not supported.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    private static final int PARENT = 0, UNSET = -1;

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        RelativeLayout.LayoutParams lp = super.generateLayoutParams(attrs);
        // Anchors per side: [left, right, top, bottom]; value is a view id, PARENT, or UNSET. The
        // second array says whether the anchor is the same side (align) or the opposite one.
        int[] anchor = {UNSET, UNSET, UNSET, UNSET};
        boolean[] sameSide = new boolean[4];
        int baseline = UNSET;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.startsWith("layout_constraint")) continue;
            int id = attrs.getAttributeResourceValue(i, PARENT);
            switch (name) {
                case "layout_constraintLeft_toLeftOf":
                case "layout_constraintStart_toStartOf":
                    anchor[0] = id; sameSide[0] = true; break;
                case "layout_constraintLeft_toRightOf":
                case "layout_constraintStart_toEndOf":
                    anchor[0] = id; sameSide[0] = false; break;
                case "layout_constraintRight_toRightOf":
                case "layout_constraintEnd_toEndOf":
                    anchor[1] = id; sameSide[1] = true; break;
                case "layout_constraintRight_toLeftOf":
                case "layout_constraintEnd_toStartOf":
                    anchor[1] = id; sameSide[1] = false; break;
                case "layout_constraintTop_toTopOf":
                    anchor[2] = id; sameSide[2] = true; break;
                case "layout_constraintTop_toBottomOf":
                    anchor[2] = id; sameSide[2] = false; break;
                case "layout_constraintBottom_toBottomOf":
                    anchor[3] = id; sameSide[3] = true; break;
                case "layout_constraintBottom_toTopOf":
                    anchor[3] = id; sameSide[3] = false; break;
                case "layout_constraintBaseline_toBaselineOf":
                    baseline = id; break;
                default:
            }
        }
        if (anchor[0] != UNSET && anchor[1] != UNSET) {
            if (lp.width == 0) lp.width = LayoutParams.MATCH_PARENT;
            else if (anchor[0] == PARENT && anchor[1] == PARENT) anchor[0] = anchor[1] = UNSET;
            else anchor[1] = UNSET;
            if (lp.width != LayoutParams.MATCH_PARENT && anchor[0] == UNSET) lp.addRule(CENTER_HORIZONTAL);
        }
        if (anchor[2] != UNSET && anchor[3] != UNSET) {
            if (lp.height == 0) lp.height = LayoutParams.MATCH_PARENT;
            else if (anchor[2] == PARENT && anchor[3] == PARENT) anchor[2] = anchor[3] = UNSET;
            else anchor[3] = UNSET;
            if (lp.height != LayoutParams.MATCH_PARENT && anchor[2] == UNSET) lp.addRule(CENTER_VERTICAL);
        }
        rule(lp, anchor[0], sameSide[0], ALIGN_PARENT_LEFT, ALIGN_LEFT, RIGHT_OF);
        rule(lp, anchor[1], sameSide[1], ALIGN_PARENT_RIGHT, ALIGN_RIGHT, LEFT_OF);
        rule(lp, anchor[2], sameSide[2], ALIGN_PARENT_TOP, ALIGN_TOP, BELOW);
        rule(lp, anchor[3], sameSide[3], ALIGN_PARENT_BOTTOM, ALIGN_BOTTOM, ABOVE);
        if (baseline != UNSET && baseline != PARENT) lp.addRule(ALIGN_BASELINE, baseline);
        return lp;
    }

    private static void rule(RelativeLayout.LayoutParams lp, int anchor, boolean sameSide, int parentRule,
                             int alignRule, int oppositeRule) {
        if (anchor == UNSET) return;
        if (anchor == PARENT) {
            // A parent anchor on the opposite side, such as left to the parent's right, adds no
            // rule here, whereas ConstraintLayout would place the child past that edge.
            if (sameSide) lp.addRule(parentRule);
        } else {
            lp.addRule(sameSide ? alignRule : oppositeRule, anchor);
        }
    }
}
