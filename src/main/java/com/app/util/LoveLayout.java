/*
 * Floats heart images up from the bottom centre of a RelativeLayout. The constructor loads four
 * drawables, four interpolators and a bottom-centred LayoutParams for each drawable. onMeasure
 * records the layout's size, which bounds the random path points. Each playLoveAnimation call adds
 * one small and one big heart ImageView. Each heart plays a 500 ms fade-and-grow, then a 3000 ms
 * curved rise that fades out, and its view is removed when its AnimatorSet ends.
 */
package com.app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.R;

import java.util.Random;

public class LoveLayout extends RelativeLayout {
    /**
     * Indexes 0 and 1 hold the small heart and 2 and 3 the big one; the animate methods draw only
     * index 0 and index 3.
     */
    private Drawable[] loveDrawables = new Drawable[4];
    /**
     * One is picked at random for each rise, so hearts climb with different speed curves.
     */
    private Interpolator[] interpolators = new Interpolator[4];
    /**
     * Defaults used until onMeasure records a nonzero size; these values bound the random points
     * in generateFloatPath.
     */
    private int layoutWidth = 120;
    private int layoutHeight = 300;
    private RelativeLayout.LayoutParams firstLoveParams;
    private RelativeLayout.LayoutParams secondLoveParams;
    private RelativeLayout.LayoutParams thirdLoveParams;
    private RelativeLayout.LayoutParams fourthLoveParams;
    private Handler handler;
    private Context context;

    public LoveLayout(Context context, AttributeSet attr) {

        super(context, attr);
        this.handler = new Handler();
        this.context = context;
        // Must run in the constructor because every animation reads loveDrawables and the four
        // params objects.
        initLoveAssets();
    }

    /**
     * 加载爱心图片和插值器，并设置参数
     */
    private void initLoveAssets() {

        // 小爱心和大爱心
        loveDrawables[0] = getResources().getDrawable(R.drawable.icon_small_love);
        loveDrawables[1] = getResources().getDrawable(R.drawable.icon_small_love);
        loveDrawables[2] = getResources().getDrawable(R.drawable.icon_big_love);
        loveDrawables[3] = getResources().getDrawable(R.drawable.icon_big_love);

        //轨迹插值器
        interpolators[0] = new AccelerateDecelerateInterpolator();
        interpolators[1] = new AccelerateInterpolator();
        interpolators[2] = new DecelerateInterpolator();
        interpolators[3] = new LinearInterpolator();

        /**
         *    params填充
         */
        int firstWidth = this.loveDrawables[0].getIntrinsicWidth();
        int firstHeight = this.loveDrawables[0].getIntrinsicWidth();
        Log.i("小心", "宽度" + firstWidth);
        // The params are sized from the drawable so that generateFloatPath can subtract
        // params.width and params.height to keep the heart inside the layout.
        this.firstLoveParams = new RelativeLayout.LayoutParams(firstWidth,firstHeight);
        // Rule 14 is CENTER_HORIZONTAL and rule 12 is ALIGN_PARENT_BOTTOM, with -1 meaning TRUE,
        // so a new heart first appears at the bottom centre.
        this.firstLoveParams.addRule(14, -1);
        this.firstLoveParams.addRule(12, -1);

        int secondWidth = this.loveDrawables[1].getIntrinsicWidth();
        int secondHeight = this.loveDrawables[1].getIntrinsicWidth();
        this.secondLoveParams = new RelativeLayout.LayoutParams(secondWidth,secondHeight);
        this.secondLoveParams.addRule(14, -1);
        this.secondLoveParams.addRule(12, -1);

        int thirdWidth = this.loveDrawables[2].getIntrinsicWidth();
        int thirdHeight = this.loveDrawables[2].getIntrinsicWidth();
        this.thirdLoveParams = new RelativeLayout.LayoutParams(thirdWidth,thirdHeight);
        this.thirdLoveParams.addRule(14, -1);
        this.thirdLoveParams.addRule(12, -1);

        int fourthWidth = this.loveDrawables[3].getIntrinsicWidth();
        int fourthHeight = this.loveDrawables[3].getIntrinsicWidth();
        Log.i("大心", "宽度" + fourthWidth);
        this.fourthLoveParams = new RelativeLayout.LayoutParams(fourthWidth,fourthHeight);
        this.fourthLoveParams.addRule(14, -1);
        this.fourthLoveParams.addRule(12, -1);


    }

    /**
     * 计算控件实际尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // A zero measured size falls back to the defaults, which keeps the Random.nextInt bounds
        // in generateFloatPath positive.
        int widthSize = getMeasuredWidth();
        if (widthSize != 0) {
            this.layoutWidth = widthSize;
        } else {
            layoutWidth = 120;
        }

        int heightSize = getMeasuredHeight();
        if (heightSize != 0) {
            this.layoutHeight = heightSize;
        } else {
            this.layoutHeight = 300;
        }
        Log.i("计算", layoutHeight + "啦啦啦" + layoutWidth);
    }

    /**
     * 调用动画
     */
    public void playLoveAnimation() {

        // 大小爱心
        animateSmallLove();
        // Both hearts start at once, each with its own view, AnimatorSet and random path.
        animateBigLove();

    }

    /**
     * 大爱心动画
     */
    private void animateBigLove() {
        final ImageView bigLove = new ImageView(this.context);

        // Every big heart shares this params object; later code only reads its width and height.
        bigLove.setLayoutParams(fourthLoveParams);
        bigLove.setImageDrawable(loveDrawables[3]);
        this.addView(bigLove);

        AnimatorSet animatorSet = createHeartAnimation(bigLove, fourthLoveParams);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing each finished heart stops spent ImageViews from piling up as children
                // of the layout.
                removeView(bigLove);
            }
        });
    }

    /**
     * 小爱心动画
     */
    private void animateSmallLove() {
        final ImageView smallLove = new ImageView(this.context);

        smallLove.setLayoutParams(firstLoveParams);
        smallLove.setImageDrawable(loveDrawables[0]);
        this.addView(smallLove);

        AnimatorSet animatorSet = createHeartAnimation(smallLove, firstLoveParams);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(smallLove);
            }
        });
    }

    /**
     * 创建动画集
     */
    private AnimatorSet createHeartAnimation(final ImageView imageView,
                                             RelativeLayout.LayoutParams params) {
        // The entry phase takes alpha from 0.3 to 1 and scale from 0.2 to 1 together, over 500 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha",
                new float[]{0.3F, 1.0F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX",
                new float[]{0.2F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY",
                new float[]{0.2F, 1.0F});
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.playTogether(new Animator[]{alpha, scaleX, scaleY});
        enterAnimatorSet.setDuration(500);

        ValueAnimator bezierValueAnimator = createPathAnimator(imageView,
                params);

        AnimatorSet finalAnimatorSet = new AnimatorSet();
        // Played one after the other, so the rise starts only once the heart is fully grown, about
        // 3500 ms in total.
        finalAnimatorSet.playSequentially(new Animator[]{enterAnimatorSet,
                bezierValueAnimator});
        finalAnimatorSet.setTarget(imageView);
        return finalAnimatorSet;
    }

    /**
     * 创建轨迹动画
     */
    private ValueAnimator createPathAnimator(final ImageView imageView,
                                             RelativeLayout.LayoutParams params) {
        PointF[] allPoint = generateFloatPath(imageView, params);
        // Points 0 and 3 are the start and end values; points 1 and 2 go to the evaluator, which
        // turns each animated fraction into a PointF.
        ValueAnimator bezierValueAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(allPoint[1], allPoint[2]),
                allPoint[0], allPoint[3]);
        bezierValueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        PointF point = (PointF) animation.getAnimatedValue();
                        // Absolute x and y replace the bottom-centre placement from the layout
                        // rules on every frame.
                        imageView.setX(point.x);
                        imageView.setY(point.y);
                        // Opacity follows the animated fraction downward, for example 0.5 at a
                        // fraction of 0.5 and 0 at the end, so the heart fades away as it reaches
                        // the top.
                        float alpha = 1.0F - animation.getAnimatedFraction();
                        imageView.setAlpha(alpha);
                    }
                });
        bezierValueAnimator.setTarget(imageView);
        bezierValueAnimator.setDuration(3000L);
        // nextInt(4) yields 0 to 3, so any of the four interpolators can be chosen.
        bezierValueAnimator.setInterpolator(interpolators[new Random()
                .nextInt(4)]);
        return bezierValueAnimator;
    }

    /**
     * 填充轨迹
     */
    private PointF[] generateFloatPath(final ImageView imageView,
                                       RelativeLayout.LayoutParams params) {
        PointF[] allPoint = new PointF[4];
        allPoint[0] = new PointF();
        // Bottom centre of the layout: with width 120, height 300 and a 40x40 heart, this gives x
        // = 40 and y = 260.
        allPoint[0].x = ((this.layoutWidth - params.width) / 2);
        allPoint[0].y = this.layoutHeight - params.height;

        allPoint[1] = new PointF();
        allPoint[1].x = new Random().nextInt(this.layoutWidth);
        // With height 300 and a 40-pixel heart, y falls between 190 and 339, at or below the
        // start, so the curve dips before it rises. nextInt needs layoutHeight / 2 to be above 0.
        allPoint[1].y = (new Random().nextInt(this.layoutHeight / 2) + this.layoutHeight / 2 + params.height);

        allPoint[2] = new PointF();
        allPoint[2].x = new Random().nextInt(this.layoutWidth);
        // In the same example this is 0 to 149, in the upper half, pulling the curve upward.
        allPoint[2].y = new Random().nextInt(this.layoutHeight / 2);

        allPoint[3] = new PointF();
        allPoint[3].x = new Random().nextInt(this.layoutWidth);
        // Ends at the top edge, at a random x across the width.
        allPoint[3].y = 0.0F;
        return allPoint;

    }
}
