/*
 * Inflates one of two button-panel layouts and gathers its views into an immutable holder, failing
 * fast when a required child view is absent. Each factory inflates without a parent, looks up its
 * required children through ViewFinder in a fixed nested order, and either builds the holder or
 * throws a NullPointerException naming the first missing resource. Both factories pass the same
 * inflated ConstraintLayout as rootView and as root, so the two fields always refer to one view.
 */
package app.ui.binding;

import util.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.bbeta2025.app.ui.cv.ButtonRegular;
import com.soldebex.bbeta2025.app.ui.cv.TextViewBold;
import com.soldebex.bbeta2025.app.ui.cv.TextViewRegular;

public final class ButtonPanelBinding {

    public final ButtonRegular actionButton;
    public final ConstraintLayout rootView;
    public final ConstraintLayout root;

    public ButtonPanelBinding(ConstraintLayout rootView, ButtonRegular actionButton, ConstraintLayout root) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.root = root;
    }

    /**
     * Checks the button first and then the bold text view, so id ends up holding whichever lookup
     * failed first; with both views missing the message names 2131361929. The text view is
     * required for success but is not stored in the holder.
     */
    public static ButtonPanelBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(2131558469, null, false);
        int id;
        ButtonRegular actionButton = (ButtonRegular) ViewFinder.findChildViewById(view, 2131361929);
        if (actionButton != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            if (((TextViewBold) ViewFinder.findChildViewById(view, 2131362492)) != null) {
                return new ButtonPanelBinding(root, actionButton, root);
            }
            id = 2131362492;
        } else {
            id = 2131361929;
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Same scheme over a second layout, with three required views checked in order: button,
     * regular text, bold text.
     */
    public static ButtonPanelBinding inflateAlternate(LayoutInflater inflater) {
        View view = inflater.inflate(2131558472, null, false);
        int id;
        ButtonRegular actionButton = (ButtonRegular) ViewFinder.findChildViewById(view, 2131361943);
        if (actionButton != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            if (((TextViewRegular) ViewFinder.findChildViewById(view, 2131362504)) != null) {
                if (((TextViewBold) ViewFinder.findChildViewById(view, 2131362505)) != null) {
                    return new ButtonPanelBinding(root, actionButton, root);
                }
                id = 2131362505;
            } else {
                id = 2131362504;
            }
        } else {
            id = 2131361943;
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

}
