/*
 * Draws a progress ring from three layers: a filled outer circle, a pie wedge for the current
 * percent, and a smaller inner circle painted over the centre. The wedge starts at the top and
 * runs clockwise, and the inner circle leaves only a band of width mStripeWidth showing it.
 * onMeasure sets the size and centre that onDraw uses, and setPercent stores a new value and
 * schedules a redraw.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvitia.camera.R;

public class CirclePercentView extends View {
    private float mStripeWidth;                 //画笔宽度
    private int mCurPercent;                    //当前进度
    private int mArcColor;                      //在外的弧的颜色
    private int mBigColor;                      //在外的大圆的颜色
    private int mInnerColor;

    private float mRadius;                      //大圆的半径
    private int mWidth;                         //view的宽的兼容设置（in pix）
    private int mHeight;                        //view的高的兼容设置（in pix）
    private int mEndAngle;                      //默认显示圆环角度
    private float x, y;                         // x,y轴坐标


    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyle, 0);
        // Defaults when the attributes are absent are a 30 px stripe and a 100 px radius;
        // onMeasure replaces the radius when both sizes are exact.
        mStripeWidth = array.getDimension(R.styleable.CirclePercentView_stripeWidth, 30);
        mCurPercent = array.getInteger(R.styleable.CirclePercentView_percent, 0);
        mArcColor = array.getColor(R.styleable.CirclePercentView_arcColor, 0xffafb4db);
        mBigColor = array.getColor(R.styleable.CirclePercentView_bigColor, 0xff6950a1);
        mInnerColor = array.getColor(R.styleable.CirclePercentView_innerColor, 0xff6950a1);
        mRadius = array.getDimensionPixelSize(R.styleable.CirclePercentView_radius, 100);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode_width = MeasureSpec.getMode(widthMeasureSpec);
        int specMode_height = MeasureSpec.getMode(heightMeasureSpec);
        int specSize_width = MeasureSpec.getSize(widthMeasureSpec);
        int specSize_height = MeasureSpec.getSize(heightMeasureSpec);
        // Exact sizes set the radius to half the width by integer division, so 301 px gives 150;
        // the centre sits in the middle of each axis.
        if (specMode_width == MeasureSpec.EXACTLY && specMode_height == MeasureSpec.EXACTLY) {
            x = mRadius = specSize_width / 2;
            y = specSize_height / 2;
            mWidth = specSize_width;
            mHeight = specSize_height;
        }

        // With only upper limits the view is a square of twice the attribute radius; other mode
        // pairs keep earlier values, which start at 0.
        if (specMode_width == MeasureSpec.AT_MOST && specMode_height == MeasureSpec.AT_MOST) {
            mWidth = (int) (mRadius * 2);
            mHeight = (int) (mRadius * 2);
            x = mRadius;
            y = mRadius;
        }
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The sweep is 3.6 degrees per percent, so 25 percent gives 90 degrees.
        mEndAngle = (int) (mCurPercent * 3.6);

        //绘制在外的大圆
        Paint bigPaint = new Paint();
        bigPaint.setAntiAlias(true);
        bigPaint.setColor(mBigColor);
        canvas.drawCircle(x, y, mRadius, bigPaint);

        //绘制扇形
        Paint arcPaint = new Paint();
        arcPaint.setColor(mArcColor);
        arcPaint.setAntiAlias(true);
        // 270 degrees is the top of the oval, and useCenter true fills a wedge to the centre
        // instead of drawing a thin arc.
        canvas.drawArc(new RectF(0, 0, mWidth, mHeight), 270, mEndAngle, true, arcPaint);

        //绘制在上的小圆
        Paint smallPaint = new Paint();
        smallPaint.setAntiAlias(true);
        smallPaint.setColor(mInnerColor);
        // With a 100 px radius and a 30 px stripe this circle has radius 70, leaving a 30 px ring.
        canvas.drawCircle(x, y, mRadius - mStripeWidth, smallPaint);

    }

    //设置当前进度
    public void setPercent(int percent) {
        // Only values above 100 are clamped; lower values, negatives included, pass through
        // unchanged.
        if (percent > 100) {
            percent = 100;
        }
        setCurPercent(percent);
    }

    //设置百分比
    private void setCurPercent(int percent) {
        this.mCurPercent = percent;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }
}
