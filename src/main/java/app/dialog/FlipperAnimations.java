/*
 * Builds and caches slide-plus-fade animations for a ViewFlipper and installs the pair that
 * matches a flip's axis and direction. applyAnimations picks one of four in/out pairs, creating a
 * pair the first time it is needed and reusing it afterwards. It records the pair as current,
 * attaches the listener to the incoming animation and sets both animations on the flipper. The
 * Context given at construction is used only to build the AnimationSets, and the Companion holds
 * no members.
 */
package app.dialog;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FlipperAnimations {
    public static final Companion Companion = new Companion(null);
    /**
     * The pair most recently installed by applyAnimations; both are null until the first call.
     */
    private Animation currentInAnimation;
    private Animation currentOutAnimation;
    /**
     * Created lazily in pairs: inFromRight with outToLeft, inFromLeft with outToRight,
     * inFromBottom with outToTop, inFromTop with outToBottom. Only the in half is null-checked,
     * and both halves are assigned together, so a pair is always complete.
     */
    private Animation inFromBottom;
    private Animation inFromLeft;
    private Animation inFromRight;
    private Animation inFromTop;
    private Animation outToBottom;
    private Animation outToLeft;
    private Animation outToRight;
    private Animation outToTop;

    private final Context context;

    /**
     * Attached only to incoming animations, so it hears about the new child's entrance and not the
     * old child's exit.
     */
    private final Animation.AnimationListener animationListener;

    public FlipperAnimations(Context context, Animation.AnimationListener animationListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(animationListener, "animationListener");
        this.context = context;
        this.animationListener = animationListener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Translation values are fractions of the view's own size.
    private final Animation createAnimation(float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha, long duration) {
        // The translation and the fade run in parallel inside one set. setDuration on the set
        // gives both children the same length.
        AnimationSet animationSet = new AnimationSet(this.context, null);
        // For example, fromX 1.0 to toX 0.0 starts the view one full width of itself to the right
        // and slides it into its resting place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(duration);
        return animationSet;
    }

    public final void applyAnimations(ViewFlipper viewFlipper, boolean horizontal, boolean forward) {
        Intrinsics.checkNotNullParameter(viewFlipper, "flipper");
        if (horizontal) {
            if (forward) {
                if (this.inFromRight == null) {
                    // A forward horizontal flip slides the new child in from the right while
                    // fading it from alpha 0 to 1. The old child leaves to the left while fading
                    // from 1 to 0. Both take 200 ms.
                    this.inFromRight = createAnimation(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 200L);
                    this.outToLeft = createAnimation(0.0f, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 200L);
                }
                this.currentInAnimation = this.inFromRight;
                this.currentOutAnimation = this.outToLeft;
            } else {
                if (this.inFromLeft == null) {
                    this.inFromLeft = createAnimation(-1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 200L);
                    this.outToRight = createAnimation(0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 200L);
                }
                this.currentInAnimation = this.inFromLeft;
                this.currentOutAnimation = this.outToRight;
            }
        } else if (forward) {
            // A vertical forward flip brings the new child up from below and pushes the old one
            // off the top.
            if (this.inFromBottom == null) {
                this.inFromBottom = createAnimation(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 200L);
                this.outToTop = createAnimation(0.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, 200L);
            }
            this.currentInAnimation = this.inFromBottom;
            this.currentOutAnimation = this.outToTop;
        } else {
            if (this.inFromTop == null) {
                this.inFromTop = createAnimation(0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, 200L);
                this.outToBottom = createAnimation(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 200L);
            }
            this.currentInAnimation = this.inFromTop;
            this.currentOutAnimation = this.outToBottom;
        }
        Animation animation = this.currentInAnimation;
        if (animation != null) {
            // The cached animation keeps this listener across later calls because the same
            // instance is reused.
            animation.setAnimationListener(this.animationListener);
        }
        viewFlipper.setInAnimation(this.currentInAnimation);
        viewFlipper.setOutAnimation(this.currentOutAnimation);
    }
}
