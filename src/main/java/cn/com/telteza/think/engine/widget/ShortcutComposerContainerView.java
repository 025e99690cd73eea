/*
 * Builds a floating menu in the bottom-right corner: a menu button carrying a plus icon, over a
 * full-size layer that holds one composer button per bean, each placed by dp margins taken from
 * its bean. The expanded flag is shared by both click paths. A tap on the menu button animates the
 * layer in or out and turns the icon between 0 and -225 degrees. A tap on a composer turns the
 * icon back, flips the flag, grows the tapped button and shrinks the rest. Nothing is built unless
 * the context is a CommonActivity, so addComposers needs such a context.
 */
package cn.com.telteza.think.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.telteza.think.engine.activiy.CommonActivity;
import cn.com.telteza.think.engine.animation.ShortcutMenuAnimations;
import cn.com.telteza.think.engine.widget.data.ShortcutComposerBean;

import java.util.List;

/**
 * 浮动按钮
 *
 */
public class ShortcutComposerContainerView extends RelativeLayout {

    private RelativeLayout menuButton;
    private RelativeLayout composerLayout;
    private ImageView plusIcon;
    private boolean expanded;
    private CommonActivity activity;

    /**
     * @param context Context
     */
    public ShortcutComposerContainerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * @param context Context
     * @param attrs   AttributeSet
     */
    public ShortcutComposerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Views are built only for a CommonActivity, whose getAsm() resolves drawable names; with
        // any other context no children exist and every view field stays null.
        if(context instanceof CommonActivity) {
            activity = (CommonActivity) context;

            // The composer layer is added before the menu button so that the button, as the later
            // child, draws on top of the composers.
            createComposerLayout();

            createMainViews();

            setToggleListener();

            // The button makes one full turn when the view is built.
            menuButton.startAnimation(ShortcutMenuAnimations.getRotateAnimation(0.0f, 360f, 200));
        }
    }

    private void setToggleListener() {
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expanded decides which way the next tap goes: false opens the layer and turns
                // the icon to -225 degrees, true closes it and turns the icon back to 0.
                if (!expanded) {
                    ShortcutMenuAnimations.startAnimationsIn(composerLayout, 300);
                    plusIcon.startAnimation(ShortcutMenuAnimations.getRotateAnimation(0f, -225f, 300));
                } else {
                    ShortcutMenuAnimations.startAnimationsOut(composerLayout, 300);
                    plusIcon.startAnimation(ShortcutMenuAnimations.getRotateAnimation(-225f, 0f, 300));
                }
                expanded = !expanded;
            }
        });
    }

    private void createMenuButton() {
        menuButton = new RelativeLayout(activity);
        menuButton.setBackgroundResource(activity.getAsm().getDrawableId("composer_button"));
        // Size is given in dp and converted for the device; at density 2.0 this is 120 by 115
        // pixels.
        RelativeLayout.LayoutParams params = new LayoutParams(dpToPx(60), dpToPx(57.333332f));
        // -1 is the value of RelativeLayout.TRUE, so these rules pin the button to the
        // bottom-right corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        addView(menuButton,params);
    }

    private void createPlusIcon() {
        plusIcon = new ImageView(activity);
        plusIcon.setImageResource(activity.getAsm().getDrawableId("composer_icn_plus"));
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        menuButton.addView(plusIcon, params);
    }

    private void createComposerLayout() {
        composerLayout = new RelativeLayout(activity);
        // Filling the whole container lets each composer's margins be measured from the
        // container's bottom-right corner, the same corner the menu button uses.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        addView(composerLayout, params);
    }

    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values:
        // 57.333332 dp at density 2.0 is 114.67, plus 0.5 is 115.17, cast to 115.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: 115 px at density 2.0 is 57.5, plus 0.5 gives 58.
     */
    private int pxToDp(float px) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return (int) ((px / displayMetrics.density) + 0.5f);
    }

    private void createMainViews() {
        // Order matters: createPlusIcon adds the icon into menuButton, which must already exist.
        createMenuButton();
        createPlusIcon();
    }

    private void addComposerButton(final ShortcutComposerBean bean, final int position) {
        ImageButton composerButton = new ImageButton(activity);
        // The bean supplies a drawable resource id directly, and each composer button starts out
        // GONE.
        composerButton.setBackgroundResource(bean.getComposerId());
        composerButton.setVisibility(View.GONE);

        composerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A composer tap turns the icon back from -225 to 0 and flips the flag, which
                // returns it to closed when the menu was open, so the next menu tap opens again.
                plusIcon.startAnimation(ShortcutMenuAnimations.getRotateAnimation(-225f, 0f, 300));
                expanded = !expanded;

                // The tapped button plays the grow animation built from its bean while every other
                // child of the layer plays the shrink animation.
                v.startAnimation(ShortcutMenuAnimations.getMaxAnimation(400, bean));
                for (int i = 0; i < composerLayout.getChildCount(); i++) {
                    // Skipping the tapped button relies on position equalling its child index,
                    // which holds when all composers come from one addComposers call on an empty
                    // layer; the cast works because ImageButton is an ImageView.
                    if (i != position) {
                        ImageView composer = (ImageView) composerLayout.getChildAt(i);
                        composer.startAnimation(ShortcutMenuAnimations.getMiniAnimation(300));
                    }
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        // Margins place the button relative to the bottom-right corner: a bean with vertical 100
        // and horizontal 40 at density 2.0 sits 200 px up and 80 px left.
        params.bottomMargin = dpToPx(bean.getVertical());
        params.rightMargin = dpToPx(bean.getHorizontal());

        composerLayout.addView(composerButton, params);
    }

    /**
     * 添加浮动按钮
     *
     * @param beans ShortcutComposerBean
     */
    public void addComposers(List<ShortcutComposerBean> beans) {
        // List order sets both the child order in the layer and the position each click handler
        // compares against.
        for (int i = 0; i < beans.size(); i++) {
            addComposerButton(beans.get(i), i);
        }
    }


}
