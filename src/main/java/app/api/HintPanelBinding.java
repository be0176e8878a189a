/*
 * Binds an already inflated hint panel view, such as the result panel inside CaptureLayoutBinding.
 * bind looks up seventeen children by id in a fixed nested order and keeps typed references to
 * eleven of them plus the root. If any lookup returns null, it throws NullPointerException naming
 * that id. A single variable tracks the id being checked, so one shared throw serves every
 * failure.
 */
package app.api;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.liveness.ViewIds;

/**
 * Every field is non-null once bind returns; the panel's root view itself is stored as rootLayout.
 */
public final class HintPanelBinding {
    public final Button actionButton;
    public final TextView caption;
    public final ImageButton closeButton;
    public final ImageView icon;
    public final ImageView image;
    public final TextView label;
    public final ImageView logo;
    public final ScrollView scrollView;
    public final ConstraintLayout rootLayout;
    public final TextView subtitle;
    public final TextView text;
    public final TextView title;

    /**
     * Parameter order differs from the field declaration order, and several parameters share a
     * type (five TextViews, three ImageViews), so a misplaced argument still compiles.
     */
    public HintPanelBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, ImageView imageView2, TextView textView2, ImageButton imageButton, TextView textView3, TextView textView4, ImageView imageView3, TextView textView5, ScrollView scrollView, Button button) {
        this.rootLayout = constraintLayout;
        this.logo = imageView;
        this.title = textView;
        this.icon = imageView2;
        this.subtitle = textView2;
        this.closeButton = imageButton;
        this.label = textView3;
        this.caption = textView4;
        this.image = imageView3;
        this.text = textView5;
        this.scrollView = scrollView;
        this.actionButton = button;
    }

    /**
     * view must be the panel root and a ConstraintLayout; otherwise the cast in the final step
     * throws ClassCastException, and it does so only after all lookups have succeeded.
     */
    public static HintPanelBinding bind(View view) {
        // i is updated before each lookup, so when a check fails it already holds that view's id;
        // for example, a missing icon leaves i equal to ViewIds.icon, and the nesting falls
        // straight through to the throw.
        int i = ViewIds.logo;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ViewIds.title;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = ViewIds.icon;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView2 != null) {
                    i = ViewIds.subtitle;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        // startGuideline, and later headerLayout, scrollContent, buttonsContainer,
                        // endGuideline and footerLayout, are only checked for presence; no
                        // reference to them is kept.
                        i = ViewIds.startGuideline;
                        if (((Guideline) ViewBindings.findChildViewById(view, i)) != null) {
                            i = ViewIds.closeButton;
                            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, i);
                            if (imageButton != null) {
                                i = ViewIds.headerLayout;
                                if (((LinearLayout) ViewBindings.findChildViewById(view, i)) != null) {
                                    i = ViewIds.label;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView3 != null) {
                                        i = ViewIds.caption;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView4 != null) {
                                            i = ViewIds.image;
                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                            if (imageView3 != null) {
                                                i = ViewIds.text;
                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView5 != null) {
                                                    i = ViewIds.scrollView;
                                                    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, i);
                                                    if (scrollView != null) {
                                                        i = ViewIds.scrollContent;
                                                        if (((ConstraintLayout) ViewBindings.findChildViewById(view, i)) != null) {
                                                            i = ViewIds.buttonsContainer;
                                                            if (((LinearLayout) ViewBindings.findChildViewById(view, i)) != null) {
                                                                i = ViewIds.actionButton;
                                                                Button button = (Button) ViewBindings.findChildViewById(view, i);
                                                                if (button != null) {
                                                                    i = ViewIds.endGuideline;
                                                                    if (((Guideline) ViewBindings.findChildViewById(view, i)) != null) {
                                                                        i = ViewIds.footerLayout;
                                                                        if (((LinearLayout) ViewBindings.findChildViewById(view, i)) != null) {
                                                                            // Reached only when all seventeen lookups have
                                                                            // succeeded.
                                                                            return new HintPanelBinding((ConstraintLayout) view, imageView, textView, imageView2, textView2, imageButton, textView3, textView4, imageView3, textView5, scrollView, button);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for every nested check; the message names the id last assigned to i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Same view that bind received.
     */
    public final ConstraintLayout getRootLayout() {
        return this.rootLayout;
    }
}
