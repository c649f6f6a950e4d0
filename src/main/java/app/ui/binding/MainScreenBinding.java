/*
 * Inflates the main screen layout and binds its required views, including two included
 * sub-layouts, into one immutable holder. The inflate factory walks the layout in a fixed order
 * inside a labeled block: before each ViewFinder lookup it records the expected resource id, and
 * the first null result breaks out to a shared throw that names that resource. Each of the two
 * included layouts is checked in its own nested labeled block with its own id variable, and a
 * failure there throws at once with a message resolved against the included view's resources. The
 * constructor is reached only after every lookup has succeeded.
 */
package app.ui.binding;

import util.ViewFinder;

import header.DisLoadingDialogBinding;

import app.binding.item.UpdateCallbackHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.soldebex.bbeta2025.app.ui.cv.TextViewBold;
import com.soldebex.bbeta2025.app.ui.cv.TextViewExtraBold;
import com.soldebex.bbeta2025.app.ui.cv.TextViewMedium;
import com.soldebex.bbeta2025.app.ui.cv.TextViewRegular;

public final class MainScreenBinding {

    public final ConstraintLayout rootView;
    /**
     * Binding produced by DisLoadingDialogBinding.bind from the included dialog view found first
     * during inflate.
     */
    public final DisLoadingDialogBinding disLoadingDialog;
    public final FrameLayout frameError;
    public final ImageView icoActivated;
    public final ImageView icoLot;
    public final LottieAnimationView animationbtnpage;
    /**
     * Holder built from the included layout checked in the missingChildId block: its root cast to
     * LinearLayoutCompat, two bold text views and one further child view.
     */
    public final UpdateCallbackHolder mainBD;
    // The root view again
    public final ConstraintLayout fArea;
    public final ImageView flsBtnoffill;
    public final ImageView flsBtnpw;
    public final FrameLayout flsInfofree;
    public final FrameLayout flsInfofree1;
    public final FrameLayout flsInfofree2;
    public final FrameLayout flsInfofree3;
    public final FrameLayout flsInfofree4;
    public final ImageView fromIpVpn;
    public final ImageView ipImageLeft;
    public final ConstraintLayout layoutFreeApps;
    public final ConstraintLayout layoutPoloLimit;
    /**
     * Holder built from the four inner ConstraintLayouts of the included loading box, not from the
     * box's own root.
     */
    public final UpdateCallbackHolder loadingCustomDialog;
    public final TextView tvAppsListFol;
    public final TextView tvDbpriceFols;
    public final TextView tvDbpublicIp;
    public final TextViewMedium tvForMain1;
    public final TextViewExtraBold tvForMain2;
    public final TextViewRegular tvForMain3;

    /**
     * Assigns views without checking them; inflate calls it only after every required lookup has
     * returned a non-null view.
     */
    public MainScreenBinding(
            ConstraintLayout rootView,
            DisLoadingDialogBinding disLoadingDialog,
            FrameLayout frameError,
            LottieAnimationView lottieView1,
            LottieAnimationView lottieView2,
            ImageView icoActivated,
            ImageView icoLot,
            LottieAnimationView animationbtnpage,
            LinearLayout linearLayout,
            UpdateCallbackHolder mainBD,
            ConstraintLayout fArea,
            ImageView imageView1,
            ImageView flsBtnoffill,
            ImageView imageView2,
            ImageView flsBtnpw,
            FrameLayout flsInfofree,
            FrameLayout flsInfofree1,
            FrameLayout flsInfofree2,
            FrameLayout flsInfofree3,
            FrameLayout flsInfofree4,
            ImageView fromIpVpn,
            ImageView ipImageLeft,
            ConstraintLayout layoutFreeApps,
            ConstraintLayout layoutPoloLimit,
            UpdateCallbackHolder loadingCustomDialog,
            TextView tvAppsListFol,
            TextView tvDbpriceFols,
            TextView tvDbpublicIp,
            TextViewMedium tvForMain1,
            TextViewExtraBold tvForMain2,
            TextViewRegular tvForMain3,
            ImageView imageView3) {
        this.rootView = rootView;
        this.disLoadingDialog = disLoadingDialog;
        this.frameError = frameError;
        this.icoActivated = icoActivated;
        this.icoLot = icoLot;
        this.animationbtnpage = animationbtnpage;
        this.mainBD = mainBD;
        this.fArea = fArea;
        this.flsBtnoffill = flsBtnoffill;
        this.flsBtnpw = flsBtnpw;
        this.flsInfofree = flsInfofree;
        this.flsInfofree1 = flsInfofree1;
        this.flsInfofree2 = flsInfofree2;
        this.flsInfofree3 = flsInfofree3;
        this.flsInfofree4 = flsInfofree4;
        this.fromIpVpn = fromIpVpn;
        this.ipImageLeft = ipImageLeft;
        this.layoutFreeApps = layoutFreeApps;
        this.layoutPoloLimit = layoutPoloLimit;
        this.loadingCustomDialog = loadingCustomDialog;
        this.tvAppsListFol = tvAppsListFol;
        this.tvDbpriceFols = tvDbpriceFols;
        this.tvDbpublicIp = tvDbpublicIp;
        this.tvForMain1 = tvForMain1;
        this.tvForMain2 = tvForMain2;
        this.tvForMain3 = tvForMain3;
    }

    /**
     * Returns a fully populated binding or throws NullPointerException; it never returns null. A
     * view missing from the main layout is reported against view's resources, and one missing
     * inside an included layout against that included view's resources.
     */
    public static MainScreenBinding inflate(LayoutInflater inflater) {
        // Inflated with a null parent and attachToRoot false, so the root comes back detached and
        // the caller is responsible for adding it to a hierarchy.
        View view = inflater.inflate(2131558435, null, false);

        int id;
        // Every lookup in this block follows one pattern: assign id, look up, break on null. A
        // break leaves id at the view just tried, and that is the only value the throw after the
        // block reads; success returns from inside the block, so the throw runs only after a
        // break.
        missingId:
        {
            // id is assigned before each lookup rather than after it, so a break can never report
            // the id of a view that was already found.
            id = 2131361844;
            View disLoadingDialogView = ViewFinder.findChildViewById(view, 2131361844);
            if (disLoadingDialogView == null) break missingId;
            // The included dialog is bound as soon as it is found, before any later lookup; if a
            // later view is missing, this binding is lost along with the rest when the exception
            // is thrown.
            DisLoadingDialogBinding disBinding = DisLoadingDialogBinding.bind(disLoadingDialogView);

            // For instance, if frameError and icoLot are both absent, the break happens at the
            // next check with id 2131361869, so the message names frameError's resource and icoLot
            // is never looked up.
            id = 2131361869;
            FrameLayout frameError = (FrameLayout) ViewFinder.findChildViewById(view, 2131361869);
            if (frameError == null) break missingId;
            id = 2131361864;
            // Presence-only check: the view must exist with this type, but no reference is kept. A
            // view of another class under this id fails the cast with ClassCastException rather
            // than NullPointerException.
            if ((LinearLayoutCompat) ViewFinder.findChildViewById(view, 2131361864) == null) break missingId;
            id = 2131361887;
            LottieAnimationView lottieView1 = (LottieAnimationView) ViewFinder.findChildViewById(view, 2131361887);
            if (lottieView1 == null) break missingId;
            id = 2131361888;
            LottieAnimationView lottieView2 = (LottieAnimationView) ViewFinder.findChildViewById(view, 2131361888);
            if (lottieView2 == null) break missingId;
            id = 2131361889;
            // Also checked only for presence; the two LottieAnimationView references found just
            // before it are the ones passed to the constructor.
            if ((LottieAnimationView) ViewFinder.findChildViewById(view, 2131361889) == null) break missingId;
            id = 2131361940;
            ImageView icoActivated = (ImageView) ViewFinder.findChildViewById(view, 2131361940);
            if (icoActivated == null) break missingId;
            id = 2131361948;
            ImageView icoLot = (ImageView) ViewFinder.findChildViewById(view, 2131361948);
            if (icoLot == null) break missingId;
            id = 2131361949;
            LottieAnimationView animationbtnpage = (LottieAnimationView) ViewFinder.findChildViewById(view, 2131361949);
            if (animationbtnpage == null) break missingId;
            id = 2131361982;
            if ((Guideline) ViewFinder.findChildViewById(view, 2131361982) == null) break missingId;
            id = 2131361985;
            LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131361985);
            if (linearLayout == null) break missingId;
            id = 2131361988;
            // Kept as a plain View because it is the root of an included layout whose children are
            // searched separately below.
            View mainBDView = ViewFinder.findChildViewById(view, 2131361988);
            if (mainBDView == null) break missingId;

            // Included layout: its missing views are reported with its own resources
            UpdateCallbackHolder mainBD = null;
            // Tracks the included layout's expected child separately from id, so the outer id
            // still names mainBDView while the inner checks run.
            int childId;
            missingChildId:
            {
                childId = 2131362143;
                if ((ImageView) ViewFinder.findChildViewById(mainBDView, 2131362143) == null) break missingChildId;
                childId = 2131362147;
                if ((ImageView) ViewFinder.findChildViewById(mainBDView, 2131362147) == null) break missingChildId;
                childId = 2131362170;
                if ((LinearLayoutCompat) ViewFinder.findChildViewById(mainBDView, 2131362170) == null) break missingChildId;
                childId = 2131362179;
                if ((LinearLayoutCompat) ViewFinder.findChildViewById(mainBDView, 2131362179) == null) break missingChildId;
                childId = 2131362508;
                TextViewBold tvLoaded = (TextViewBold) ViewFinder.findChildViewById(mainBDView, 2131362508);
                if (tvLoaded == null) break missingChildId;
                childId = 2131362509;
                if ((TextViewRegular) ViewFinder.findChildViewById(mainBDView, 2131362509) == null) break missingChildId;
                childId = 2131362514;
                TextViewBold tvNo = (TextViewBold) ViewFinder.findChildViewById(mainBDView, 2131362514);
                if (tvNo == null) break missingChildId;
                childId = 2131362524;
                View loadingTiptop = ViewFinder.findChildViewById(mainBDView, 2131362524);
                if (loadingTiptop == null) break missingChildId;
                // Reached only when all eight inner lookups succeed; the included root must be a
                // LinearLayoutCompat or the cast throws ClassCastException.
                mainBD = new UpdateCallbackHolder((LinearLayoutCompat) mainBDView, tvLoaded, tvNo, loadingTiptop);
            }
            // mainBD stays null only when the inner block was left by a break. In that case this
            // throws at once with childId instead of breaking to the outer handler, and the name
            // is resolved through mainBDView's resources.
            if (mainBD == null) {
                String message = "Missing required view with ID: "
                        .concat(mainBDView.getResources().getResourceName(childId));
                throw new NullPointerException(message);
            }

            // Cast once the included layout has been verified; if the inflated root is not a
            // ConstraintLayout, this throws ClassCastException before any remaining lookup runs.
            ConstraintLayout rootView = (ConstraintLayout) view;
            id = 2131362075;
            // The Guideline and plain ImageView checks that follow only assert presence; their
            // references are dropped.
            if ((Guideline) ViewFinder.findChildViewById(view, 2131362075) == null) break missingId;
            id = 2131362088;
            if ((Guideline) ViewFinder.findChildViewById(view, 2131362088) == null) break missingId;
            id = 2131362090;
            if ((ImageView) ViewFinder.findChildViewById(view, 2131362090) == null) break missingId;
            id = 2131362106;
            if ((ImageView) ViewFinder.findChildViewById(view, 2131362106) == null) break missingId;
            id = 2131362100;
            ImageView imageView1 = (ImageView) ViewFinder.findChildViewById(view, 2131362100);
            if (imageView1 == null) break missingId;
            id = 2131362107;
            if ((ImageView) ViewFinder.findChildViewById(view, 2131362107) == null) break missingId;
            id = 2131362108;
            ImageView flsBtnoffill = (ImageView) ViewFinder.findChildViewById(view, 2131362108);
            if (flsBtnoffill == null) break missingId;
            id = 2131362104;
            if ((ImageView) ViewFinder.findChildViewById(view, 2131362104) == null) break missingId;
            id = 2131362125;
            ImageView imageView2 = (ImageView) ViewFinder.findChildViewById(view, 2131362125);
            if (imageView2 == null) break missingId;
            id = 2131362126;
            ImageView flsBtnpw = (ImageView) ViewFinder.findChildViewById(view, 2131362126);
            if (flsBtnpw == null) break missingId;
            id = 2131362136;
            FrameLayout flsInfofree = (FrameLayout) ViewFinder.findChildViewById(view, 2131362136);
            if (flsInfofree == null) break missingId;
            id = 2131362137;
            FrameLayout flsInfofree1 = (FrameLayout) ViewFinder.findChildViewById(view, 2131362137);
            if (flsInfofree1 == null) break missingId;
            id = 2131362138;
            FrameLayout flsInfofree2 = (FrameLayout) ViewFinder.findChildViewById(view, 2131362138);
            if (flsInfofree2 == null) break missingId;
            id = 2131362139;
            FrameLayout flsInfofree3 = (FrameLayout) ViewFinder.findChildViewById(view, 2131362139);
            if (flsInfofree3 == null) break missingId;
            id = 2131362140;
            FrameLayout flsInfofree4 = (FrameLayout) ViewFinder.findChildViewById(view, 2131362140);
            if (flsInfofree4 == null) break missingId;
            id = 2131362148;
            ImageView fromIpVpn = (ImageView) ViewFinder.findChildViewById(view, 2131362148);
            if (fromIpVpn == null) break missingId;
            id = 2131362149;
            ImageView ipImageLeft = (ImageView) ViewFinder.findChildViewById(view, 2131362149);
            if (ipImageLeft == null) break missingId;
            id = 2131362163;
            ConstraintLayout layoutFreeApps = (ConstraintLayout) ViewFinder.findChildViewById(view, 2131362163);
            if (layoutFreeApps == null) break missingId;
            id = 2131362180;
            ConstraintLayout layoutPoloLimit = (ConstraintLayout) ViewFinder.findChildViewById(view, 2131362180);
            if (layoutPoloLimit == null) break missingId;
            id = 2131362172;
            // Root of the second included layout, held as a View while its children are verified
            // in the missingBoxId block.
            View loadingBox = ViewFinder.findChildViewById(view, 2131362172);
            if (loadingBox == null) break missingId;

            // Included layout: its missing views are reported with its own resources
            UpdateCallbackHolder loadingCustomDialog = null;
            // Plays the same role as childId for the loading box: it names the inner view whose
            // lookup failed.
            int boxId;
            missingBoxId:
            {
                boxId = 2131362076;
                // In this block the five guidelines, five images, one layout and five bold text
                // views are presence checks only; the four layouts assigned to boxLayout1 through
                // boxLayout4 are the ones kept.
                if ((Guideline) ViewFinder.findChildViewById(loadingBox, 2131362076) == null) break missingBoxId;
                boxId = 2131362077;
                if ((Guideline) ViewFinder.findChildViewById(loadingBox, 2131362077) == null) break missingBoxId;
                boxId = 2131362078;
                if ((Guideline) ViewFinder.findChildViewById(loadingBox, 2131362078) == null) break missingBoxId;
                boxId = 2131362079;
                if ((Guideline) ViewFinder.findChildViewById(loadingBox, 2131362079) == null) break missingBoxId;
                boxId = 2131362080;
                if ((Guideline) ViewFinder.findChildViewById(loadingBox, 2131362080) == null) break missingBoxId;
                boxId = 2131362099;
                if ((ImageView) ViewFinder.findChildViewById(loadingBox, 2131362099) == null) break missingBoxId;
                boxId = 2131362101;
                if ((ImageView) ViewFinder.findChildViewById(loadingBox, 2131362101) == null) break missingBoxId;
                boxId = 2131362102;
                if ((ImageView) ViewFinder.findChildViewById(loadingBox, 2131362102) == null) break missingBoxId;
                boxId = 2131362103;
                if ((ImageView) ViewFinder.findChildViewById(loadingBox, 2131362103) == null) break missingBoxId;
                boxId = 2131362105;
                if ((ImageView) ViewFinder.findChildViewById(loadingBox, 2131362105) == null) break missingBoxId;
                boxId = 2131362167;
                ConstraintLayout boxLayout1 = (ConstraintLayout) ViewFinder.findChildViewById(loadingBox, 2131362167);
                if (boxLayout1 == null) break missingBoxId;
                boxId = 2131362171;
                if ((ConstraintLayout) ViewFinder.findChildViewById(loadingBox, 2131362171) == null) break missingBoxId;
                boxId = 2131362173;
                ConstraintLayout boxLayout2 = (ConstraintLayout) ViewFinder.findChildViewById(loadingBox, 2131362173);
                if (boxLayout2 == null) break missingBoxId;
                boxId = 2131362176;
                ConstraintLayout boxLayout3 = (ConstraintLayout) ViewFinder.findChildViewById(loadingBox, 2131362176);
                if (boxLayout3 == null) break missingBoxId;
                boxId = 2131362178;
                ConstraintLayout boxLayout4 = (ConstraintLayout) ViewFinder.findChildViewById(loadingBox, 2131362178);
                if (boxLayout4 == null) break missingBoxId;
                boxId = 2131362457;
                if ((TextViewBold) ViewFinder.findChildViewById(loadingBox, 2131362457) == null) break missingBoxId;
                boxId = 2131362458;
                if ((TextViewBold) ViewFinder.findChildViewById(loadingBox, 2131362458) == null) break missingBoxId;
                boxId = 2131362459;
                if ((TextViewBold) ViewFinder.findChildViewById(loadingBox, 2131362459) == null) break missingBoxId;
                boxId = 2131362460;
                if ((TextViewBold) ViewFinder.findChildViewById(loadingBox, 2131362460) == null) break missingBoxId;
                boxId = 2131362461;
                if ((TextViewBold) ViewFinder.findChildViewById(loadingBox, 2131362461) == null) break missingBoxId;
                // Requires the included box's root to be a ConstraintLayout; otherwise a
                // ClassCastException escapes before the holder is created.
                ConstraintLayout boxRoot = (ConstraintLayout) loadingBox;
                // The holder receives the four inner layouts in the order they were looked up.
                loadingCustomDialog = new UpdateCallbackHolder(boxLayout1, boxLayout2, boxLayout3, boxLayout4);
            }
            // Same direct throw as for mainBD, resolved against loadingBox's resources with boxId
            // naming the failing view.
            if (loadingCustomDialog == null) {
                String message = "Missing required view with ID: "
                        .concat(loadingBox.getResources().getResourceName(boxId));
                throw new NullPointerException(message);
            }

            // Back on the outer layout: from here, failures again break with id to the shared
            // throw.
            id = 2131362175;
            if ((LinearLayoutCompat) ViewFinder.findChildViewById(view, 2131362175) == null) break missingId;
            id = 2131362500;
            // The main layout's text views are stored with their concrete classes, so a view
            // declared with a different class under the same id fails the cast.
            TextView tvAppsListFol = (TextView) ViewFinder.findChildViewById(view, 2131362500);
            if (tvAppsListFol == null) break missingId;
            id = 2131362501;
            TextView tvDbpriceFols = (TextView) ViewFinder.findChildViewById(view, 2131362501);
            if (tvDbpriceFols == null) break missingId;
            id = 2131362502;
            TextView tvDbpublicIp = (TextView) ViewFinder.findChildViewById(view, 2131362502);
            if (tvDbpublicIp == null) break missingId;
            id = 2131362503;
            TextViewMedium tvForMain1 = (TextViewMedium) ViewFinder.findChildViewById(view, 2131362503);
            if (tvForMain1 == null) break missingId;
            id = 2131362490;
            TextViewExtraBold tvForMain2 = (TextViewExtraBold) ViewFinder.findChildViewById(view, 2131362490);
            if (tvForMain2 == null) break missingId;
            id = 2131362511;
            TextViewRegular tvForMain3 = (TextViewRegular) ViewFinder.findChildViewById(view, 2131362511);
            if (tvForMain3 == null) break missingId;
            // Last required lookup; success here is the only route to the constructor.
            id = 2131362493;
            ImageView imageView3 = (ImageView) ViewFinder.findChildViewById(view, 2131362493);
            if (imageView3 == null) break missingId;

            // disBinding is the binding created right after the first lookup, and mainBD and
            // loadingCustomDialog are non-null here because their null cases already threw.
            return new MainScreenBinding(
                    rootView,
                    disBinding,
                    frameError,
                    lottieView1,
                    lottieView2,
                    icoActivated,
                    icoLot,
                    animationbtnpage,
                    linearLayout,
                    mainBD,
                    rootView,
                    imageView1,
                    flsBtnoffill,
                    imageView2,
                    flsBtnpw,
                    flsInfofree,
                    flsInfofree1,
                    flsInfofree2,
                    flsInfofree3,
                    flsInfofree4,
                    fromIpVpn,
                    ipImageLeft,
                    layoutFreeApps,
                    layoutPoloLimit,
                    loadingCustomDialog,
                    tvAppsListFol,
                    tvDbpriceFols,
                    tvDbpublicIp,
                    tvForMain1,
                    tvForMain2,
                    tvForMain3,
                    imageView3);
        }
        // getResourceName returns the id's full package:type/entry name; if id were not a defined
        // resource it would throw Resources.NotFoundException instead of producing this message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

}
