/*
 * Inflates a status dialog layout and binds its required views into an immutable holder rooted at
 * a LinearLayoutCompat. The inflate factory tests each ViewFinder lookup in a fixed nested order.
 * The first null result unwinds through the else branches, each of which records that view's
 * resource id and breaks out of the labeled block to a single throw. Success is reached only at
 * the innermost level, where all thirteen lookups have returned non-null views.
 */
package app.ui.binding;

import util.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.soldebex.bbeta2025.app.ui.cv.ButtonRegular;
import com.soldebex.bbeta2025.app.ui.cv.TextViewExtraBold;
import com.soldebex.bbeta2025.app.ui.cv.TextViewRegular;

public final class StatusDialogBinding {

    public final LottieAnimationView animationView;
    public final FrameLayout frameLayout;
    public final ButtonRegular primaryButton;
    public final ImageButton closeButton;
    public final ImageView imageBottom;
    public final ImageView imageMiddle;
    public final ImageView imageTop;
    public final ProgressBar progressBar;
    public final ButtonRegular secondaryButton;
    public final TextViewRegular subtitleText;
    public final TextViewExtraBold titleText;
    public final TextViewExtraBold valueText;
    /**
     * The inflated root itself, cast from the View returned by inflate.
     */
    public final LinearLayoutCompat root;

    /**
     * Assigns each view to its field without checks; inflate passes only non-null views.
     */
    public StatusDialogBinding(
            LinearLayoutCompat root,
            FrameLayout frameLayout,
            LottieAnimationView animationView,
            ImageButton closeButton,
            ButtonRegular primaryButton,
            ButtonRegular secondaryButton,
            ImageView imageTop,
            ImageView imageMiddle,
            ImageView imageBottom,
            ProgressBar progressBar,
            TextViewExtraBold titleText,
            TextViewRegular subtitleText,
            TextViewExtraBold valueText) {
        this.root = root;
        this.frameLayout = frameLayout;
        this.animationView = animationView;
        this.closeButton = closeButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.imageTop = imageTop;
        this.imageMiddle = imageMiddle;
        this.imageBottom = imageBottom;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
    }

    /**
     * Returns a populated binding or throws NullPointerException, never null. Checks run in this
     * order: frame, animation, close button, primary and secondary buttons, three images, progress
     * bar, title, subtitle, value text and a final text view. The message names the first of these
     * that is missing.
     */
    public static StatusDialogBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and with attachToRoot false, so the root is returned detached
        // for the caller to place.
        View view = inflater.inflate(2131558432, null, false);

        int id;
        // id is assigned only on failure paths, in the branch matching the failed lookup, which is
        // why it is definitely assigned whenever control reaches the throw.
        missingId:
        {
            FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(view, 2131361869);
            if (frameLayout != null) {
                LottieAnimationView animationView = (LottieAnimationView) ViewFinder.findChildViewById(view, 2131361886);
                if (animationView != null) {
                    ImageButton closeButton = (ImageButton) ViewFinder.findChildViewById(view, 2131361937);
                    if (closeButton != null) {
                        ButtonRegular primaryButton = (ButtonRegular) ViewFinder.findChildViewById(view, 2131361939);
                        if (primaryButton != null) {
                            // The secondary button is looked up after the primary even though its
                            // resource id is lower, so a missing primary button is the one
                            // reported when both are missing.
                            ButtonRegular secondaryButton = (ButtonRegular) ViewFinder.findChildViewById(view, 2131361933);
                            if (secondaryButton != null) {
                                ImageView imageTop = (ImageView) ViewFinder.findChildViewById(view, 2131362150);
                                if (imageTop != null) {
                                    ImageView imageMiddle = (ImageView) ViewFinder.findChildViewById(view, 2131362145);
                                    if (imageMiddle != null) {
                                        ImageView imageBottom = (ImageView) ViewFinder.findChildViewById(view, 2131362177);
                                        if (imageBottom != null) {
                                            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, 2131362320);
                                            if (progressBar != null) {
                                                TextViewExtraBold titleText = (TextViewExtraBold) ViewFinder.findChildViewById(view, 2131362489);
                                                if (titleText != null) {
                                                    TextViewRegular subtitleText = (TextViewRegular) ViewFinder.findChildViewById(view, 2131362499);
                                                    if (subtitleText != null) {
                                                        TextViewExtraBold valueText = (TextViewExtraBold) ViewFinder.findChildViewById(view, 2131362500);
                                                        if (valueText != null) {
                                                            // Presence check only: this last text view must
                                                            // exist, but the holder keeps no reference to it.
                                                            if (((TextView) ViewFinder.findChildViewById(view, 2131362513)) != null) {
                                                                // The root must be a LinearLayoutCompat; any other
                                                                // root class makes this cast throw
                                                                // ClassCastException even though every child was
                                                                // found.
                                                                return new StatusDialogBinding(
                                                                        (LinearLayoutCompat) view,
                                                                        frameLayout,
                                                                        animationView,
                                                                        closeButton,
                                                                        primaryButton,
                                                                        secondaryButton,
                                                                        imageTop,
                                                                        imageMiddle,
                                                                        imageBottom,
                                                                        progressBar,
                                                                        titleText,
                                                                        subtitleText,
                                                                        valueText);
                                                            }
                                                            // Each level pairs a failed lookup with its own id.
                                                            // For example, if the progress bar is missing,
                                                            // control skips every inner test and lands at the
                                                            // assignment of 2131362320.
                                                            id = 2131362513;
                                                            // The break is required because each assignment sits
                                                            // inside the enclosing if blocks; without it,
                                                            // control would fall through to the outer levels and
                                                            // their assignments would overwrite id.
                                                            break missingId;
                                                        }
                                                        id = 2131362500;
                                                        break missingId;
                                                    }
                                                    id = 2131362499;
                                                    break missingId;
                                                }
                                                id = 2131362489;
                                                break missingId;
                                            }
                                            id = 2131362320;
                                            break missingId;
                                        }
                                        id = 2131362177;
                                        break missingId;
                                    }
                                    id = 2131362145;
                                    break missingId;
                                }
                                id = 2131362150;
                                break missingId;
                            }
                            id = 2131361933;
                            break missingId;
                        }
                        id = 2131361939;
                        break missingId;
                    }
                    id = 2131361937;
                    break missingId;
                }
                id = 2131361886;
                break missingId;
            }
            // Outermost failure, where the frame layout lookup returned null; no break is needed
            // because the block ends here.
            id = 2131361869;
        }
        // Resolved through the inflated view's resources, so the message carries the full resource
        // name of the missing view.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

}
