/*
 * Draws a row of five filled circles that pulse in size, and redraws itself every frame by calling
 * invalidate from onDraw. The constructors read the screen width and density and derive a circle
 * size, spacing and per-frame step from them, then set up one CircleState per circle. Each frame
 * drawCircle0 moves the first circle's diameter, and the other four follow it. Circles 1 to 3 step
 * on their own but snap back to their starting sizes whenever the first circle returns to full
 * size, and circle 4 always mirrors the first. Measuring uses the same size and spacing to ask for
 * a row just wide and tall enough.
 */
package com.lormebex.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class CircleLoadingView extends View{

    /**
     * Reused for all five circles on every frame, so each draw method sets its own color just
     * before drawing.
     */
    private Paint paint;
    /**
     * Starts at 600 ms; initMetrics halves it to 300 before deriving speed from it.
     */
    private int animDuration = 1000 * 3 / 5;
 
    /**
     * Half of one circle's slot width; a circle at full size has a diameter of twice this.
     */
    private int radius;
    private int spacing;
 
    /**
     * Shared rectangle rewritten before each drawArc, so no object is allocated per frame.
     */
    private RectF bounds;
 
    private int screenWidth;
    private int screenDensity;
    /**
     * Pixels added to or taken from a circle's diameter each frame; recomputed in initMetrics.
     */
    private int speed = 2;
 
    /**
     * One color per circle by index; setColors overwrites entries in place.
     */
    private int[] colors = new int[]{0xFFC9C9C9, 0xFFC9C9C9, 0xFFC9C9C9, 0xFFC9C9C9, 0xFFC9C9C9};
 
    /**
     * Animation state of one circle, all in pixels of diameter: base is the starting size, which
     * circles 1 to 3 reset to; max is the largest size; current is the size drawn this frame;
     * direction is +1 while growing and -1 while shrinking.
     */
    private class CircleState {
        private int base;
        private int max;
        private int current;
        private int direction;
    }
 
    /**
     * Holds five entries in left-to-right order; each draw method reads its own index and index 0.
     */
    private List<CircleState> circles;
 
    public CircleLoadingView(Context context) {
        super(context);
        paint = new Paint();
        bounds = new RectF();
        initMetrics(context);
    }
 
    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bounds = new RectF();
        initMetrics(context);
    }
 
    /**
     * 初始化屏幕尺寸，默认圆大小，默认圆间隔，默认动画速度
     */
    private void initMetrics(Context context) {
        // Must run before initCircles and before any measuring, because getDefaultCircleRadius and
        // getDefaultCircleSpacing read screenWidth and screenDensity; screenWidth is the default
        // display's width in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.densityDpi;
 
        radius = getDefaultCircleRadius();
        spacing = getDefaultCircleSpacing();
 
        animDuration /= 2;
 
        //计算动画速度
        speed = getDefaultCircleRadius() * 2/ (int) (1.0 / 1000 * animDuration * 83);
        // Guards against a zero step, which would freeze the animation.
        speed = speed <= 0 ? 1 : speed;
 
        initCircles();
    }
 
    /**
     * 初始化各个圆的状态
     */
    private void initCircles() {
        circles = new ArrayList<CircleState>();
        // Full slot diameter, used as every circle's max.
        int diameter = getDefaultCircleRadius() * 2;
 
        CircleState circle = new CircleState();
        circle.max = diameter;
        circle.base = diameter;
        circle.current = circle.base;
        // Circle 0 starts at full size and shrinks first. Its base equals max, which the other
        // circles test to detect that it has come back to full size.
        circle.direction = -1;
        circles.add(circle);
 
        CircleState circle1 = new CircleState();
        circle1.max = diameter;
        // Circles 1 to 4 start at 3/4, 1/2, 1/4 and 0 of the diameter and all grow, so the row
        // begins as a descending staircase. Example: diameter 48 gives bases 36, 24, 12 and 0.
        circle1.base = (int) (0.75f * diameter);
        circle1.current = circle1.base;
        circle1.direction = 1;
        circles.add(circle1);
 
        CircleState circle2 = new CircleState();
        circle2.max = diameter;
        circle2.base = (int) (0.5f * diameter);
        circle2.current = circle2.base;
        circle2.direction = 1;
        circles.add(circle2);
 
        CircleState circle3 = new CircleState();
        circle3.max = diameter;
        circle3.base = (int) (0.25f * diameter);
        circle3.current = circle3.base;
        circle3.direction = 1;
        circles.add(circle3);
 
        CircleState circle4 = new CircleState();
        circle4.max = diameter;
        circle4.base = 0;
        circle4.current = circle4.base;
        circle4.direction = 1;
        circles.add(circle4);
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
 
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
 
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = getDefaultWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
 
    private int getDefaultWidth() {
        // Five slots of one diameter each, plus four gaps. Example: radius 32 and spacing 12 give
        // 64 * 5 + 4 * 12 = 368 pixels. It reads circles.size(), so initCircles must already have
        // run.
        return getDefaultCircleRadius() * 2 * circles.size() + (circles.size() - 1) * getDefaultCircleSpacing();
    }
 
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
 
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = getDefaultHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
 
    private int getDefaultHeight() {
        // One diameter, the height of a circle at full size.
        return getDefaultCircleRadius() * 2;
    }
 
    /**
     * 设置颜色
     *
     * @param colors 颜色数组 最多五个
     */
    public void setColors(int[] colors) {
        // Null or empty input leaves the current colors unchanged.
        if (colors == null || colors.length == 0) {
            return;
        }
        for (int i = 0; i < colors.length; i++) {
            // Entries past the fifth are ignored, and slots not covered by a shorter array keep
            // their previous colors. The change shows on the next frame because the view redraws
            // continuously.
            if (i >= this.colors.length) {
                return;
            }
            this.colors[i] = colors[i];
        }
    }
 
    /**
     * 默认圆大小，不同分辨率的设备返回不同的值
     */
    public int getDefaultCircleRadius() {
        // Only the width band decides the result, since every density branch inside a band returns
        // the same value: 1400 and up gives 50, 1000 to 1399 gives 32, 700 to 999 gives 24, 500 to
        // 699 gives 18, and below 500 gives 24.
        if (screenWidth >= 1400) {
            return 25 * 2;
        } else if (screenWidth >= 1000) {
            if (screenDensity >= 480) {
                return 16 * 2;
            } else {
                return 16 * 2;
            }
        } else if (screenWidth >= 700) {
            if (screenDensity >= 320) {
                return 12 * 2;
            } else if (screenDensity >= 240) {
                return 12 * 2;
            } else {
                return 12 * 2;
            }
        } else if (screenWidth >= 500) {
            if (screenDensity >= 320) {
                return 9 * 2;
            } else if (screenDensity >= 240) {
                return 9 * 2;
            } else {
                return 9 * 2;
            }
        } else {
            return 12 * 2;
        }
    }
 
    /**
     * 默认圆间隔，不同分辨率的设备返回不同的值
     */
    public int getDefaultCircleSpacing() {
        // As with the radius, only the width band matters: 12 from 1000 up, 8 from 700 to 999, and
        // 5 below 700.
        if (screenWidth >= 1400) {
            return 12;
        } else if (screenWidth >= 1000) {
            if (screenDensity >= 480) {
                return 12;
            } else {
                return 12;
            }
        } else if (screenWidth >= 700) {
            if (screenDensity >= 320) {
                return 8;
            } else if (screenDensity >= 240) {
                return 8;
            } else {
                return 8;
            }
        } else if (screenWidth >= 500) {
            if (screenDensity >= 320) {
                return 5;
            } else if (screenDensity >= 240) {
                return 5;
            } else {
                return 5;
            }
        } else {
            return 5;
        }
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
 
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
 
        // Circle 0 must be advanced first, because the other four read its current size during the
        // same frame.
        drawCircle0(canvas);
        drawCircle1(canvas);
        drawCircle2(canvas);
        drawCircle3(canvas);
        drawCircle4(canvas);
 
        // Schedules the next frame right away, so the animation advances one speed step per frame
        // for as long as the view is drawn.
        invalidate();
    }
 
    /**
     * 最左边第一个圆
     */
    private void drawCircle0(Canvas canvas) {
        paint.setColor(colors[0]);
        CircleState circle = circles.get(0);
        // Circle 0 bounces between 0 and max. Example: max 48 and speed 2 give 46, 44, ... 0, then
        // 2, 4, ... 48, a round trip of 48 frames. Clamping to exactly max keeps current equal to
        // base at the top, which circles 1 to 3 rely on.
        circle.current += circle.direction * speed;
        if (circle.current >= circle.max) { // 当圆大小超过最大值，从最大值缩到0
            circle.direction = -1;
            circle.current = circle.max;
        }
        if (circle.current <= 0) {
            circle.direction = 1;
            circle.current = 0;
        }
 
        // Width of the whole row. Half of it is taken from the view center so the row sits
        // centered, and paddingLeft goes negative when the view is narrower than the row.
        int allRadius = radius * 2 * circles.size() + (circles.size() - 1) * spacing;
        int paddingLeft = getWidth() / 2 - allRadius / 2;
        int x = paddingLeft + radius;
        int y = getHeight() / 2;
        // current is this circle's diameter, so the square is centered on the slot center (x, y);
        // drawArc over 360 degrees with a FILL paint draws a solid disc.
        bounds.left = x - circle.current / 2;// 圆形区域左边X坐标
        bounds.top = y - circle.current / 2;// 圆形区域顶部Y坐标
        bounds.right = bounds.left + circle.current;// 圆形区域右边X坐标
        bounds.bottom = bounds.top + circle.current;// 圆形区域底部Y坐标
        canvas.drawArc(bounds, 0, 360, false, paint);// 画一个圆形
    }
 
    private void drawCircle1(Canvas canvas) {
        paint.setColor(colors[1]);
        CircleState circle = circles.get(1);
        CircleState first = circles.get(0);
        // Resync point: each time circle 0 reaches full size, this circle jumps back to its
        // starting size, which keeps the staircase from drifting. Its direction keeps whatever
        // value it had.
        if (first.current == first.base) { // 最左边的圆回到起始大小时，重置为起始大小
            circle.current = circle.base;
        } else {
            circle.current += circle.direction * speed;
            if (circle.current >= circle.max) { // 当圆大小超过最大值，从最大值缩到0
                circle.direction = -1;
                circle.current = circle.max;
            }
            if (circle.current <= 0) {
                circle.direction = 1;
                circle.current = 0;
            }
        }
 
        int allRadius = radius * 2 * circles.size() + (circles.size() - 1) * spacing;
        int paddingLeft = getWidth() / 2 - allRadius / 2;
        // Each slot starts one diameter (max) plus one gap to the right of the previous one, so
        // circle k's center is at paddingLeft + (max + spacing) * k + radius.
        int x = paddingLeft + (circle.max + spacing) + radius;
        int y = getHeight() / 2;
        bounds.left = x - circle.current / 2;// 圆形区域左边X坐标
        bounds.top = y - circle.current / 2;// 圆形区域顶部Y坐标
        bounds.right = bounds.left + circle.current;// 圆形区域右边X坐标
        bounds.bottom = bounds.top + circle.current;// 圆形区域底部Y坐标
        canvas.drawArc(bounds, 0, 360, false, paint);// 画一个圆形
    }
 
    private void drawCircle2(Canvas canvas) {
        paint.setColor(colors[2]);
        CircleState circle = circles.get(2);
        CircleState first = circles.get(0);
        if (first.current == first.base) { // 最左边的圆回到起始大小时，重置为起始大小
            circle.current = circle.base;
        } else {
            circle.current += circle.direction * speed;
            if (circle.current >= circle.max) { // 当圆大小超过最大值，从最大值缩到0
                circle.direction = -1;
                circle.current = circle.max;
            }
            if (circle.current <= 0) {
                circle.direction = 1;
                circle.current = 0;
            }
        }
 
        int allRadius = radius * 2 * circles.size() + (circles.size() - 1) * spacing;
        int paddingLeft = getWidth() / 2 - allRadius / 2;
        int x = paddingLeft + (circle.max + spacing) * 2 + radius;
        int y = getHeight() / 2;
        bounds.left = x - circle.current / 2;// 圆形区域左边X坐标
        bounds.top = y - circle.current / 2;// 圆形区域顶部Y坐标
        bounds.right = bounds.left + circle.current;// 圆形区域右边X坐标
        bounds.bottom = bounds.top + circle.current;// 圆形区域底部Y坐标
        canvas.drawArc(bounds, 0, 360, false, paint);// 画一个圆形
    }
 
    private void drawCircle3(Canvas canvas) {
        paint.setColor(colors[3]);
        CircleState circle = circles.get(3);
        CircleState first = circles.get(0);
        if (first.current == first.base) { // 最左边的圆回到起始大小时，重置为起始大小
            circle.current = circle.base;
        } else {
            circle.current += circle.direction * speed;
            if (circle.current >= circle.max) { // 当圆大小超过最大值，从最大值缩到0
                circle.direction = -1;
                circle.current = circle.max;
            }
            if (circle.current <= 0) {
                circle.direction = 1;
                circle.current = 0;
            }
        }
 
        int allRadius = radius * 2 * circles.size() + (circles.size() - 1) * spacing;
        int paddingLeft = getWidth() / 2 - allRadius / 2;
        int x = paddingLeft + (circle.max + spacing) * 3 + radius;
        int y = getHeight() / 2;
        bounds.left = x - circle.current / 2;// 圆形区域左边X坐标
        bounds.top = y - circle.current / 2;// 圆形区域顶部Y坐标
        bounds.right = bounds.left + circle.current;// 圆形区域右边X坐标
        bounds.bottom = bounds.top + circle.current;// 圆形区域底部Y坐标
        canvas.drawArc(bounds, 0, 360, false, paint);// 画一个圆形
    }
 
    private void drawCircle4(Canvas canvas) {
        paint.setColor(colors[4]);
        CircleState circle = circles.get(4);
 
        CircleState first = circles.get(0);
        // Circle 4 is not stepped on its own: it is the complement of circle 0, full when circle 0
        // is empty and empty when circle 0 is full.
        circle.current = circle.max - first.current;
 
        int allRadius = radius * 2 * circles.size() + (circles.size() - 1) * spacing;
        int paddingLeft = getWidth() / 2 - allRadius / 2;
        int x = paddingLeft + (circle.max + spacing) * 4 + radius;
        int y = getHeight() / 2;
        bounds.left = x - circle.current / 2;// 圆形区域左边X坐标
        bounds.top = y - circle.current / 2;// 圆形区域顶部Y坐标
        bounds.right = bounds.left + circle.current;// 圆形区域右边X坐标
        bounds.bottom = bounds.top + circle.current;// 圆形区域底部Y坐标
        canvas.drawArc(bounds, 0, 360, false, paint);// 画一个圆形
    }
}
