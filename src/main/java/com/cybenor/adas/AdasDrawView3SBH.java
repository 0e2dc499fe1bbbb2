/*
 * Draws a transparent overlay of driver-assistance results on top of a video surface. Detection
 * coordinates arrive in input-frame pixels and are scaled to view pixels. Each frame shows two
 * calibration crosses, a six-point lane polygon with outlined edges and a gradient fill, and
 * stroked boxes for detected vehicles. The view listens to its own surface events, and initScale
 * runs on those events so the scale factors track the surface size. drawBitmap is the per-frame
 * entry point: it locks the canvas, clears it, draws lanes and then vehicles, and posts the
 * result. All helpers share one Paint, one Path and one Shader field, so each helper resets the
 * Paint before it configures it.
 */
package com.cybenor.adas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.FrontCarInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.out.MatDrawProcessMan;
import com.cybenor.adas.apiserver.view.AdasDrawView;

import org.opencv.core.Point;

public class AdasDrawView3SBH extends AdasDrawView {

    /**
     * One Paint is shared by every drawing helper. Each helper calls reset() first, because the
     * previous helper may have left a shader, a stroke style, a colour or text settings on it.
     */
    private Paint paint;
    /**
     * These multipliers turn input-frame pixels into view pixels and are written only by
     * initScale. Until a surface callback has run, they keep Java's default of 0, and every scaled
     * coordinate collapses to 0.
     */
    private float scaleX;
    private float scaleY;
    private float strokeScale;
    private double lastVpX;
    private double lastVpY;
    /**
     * This shader is replaced on every lane draw. The shared Paint keeps a reference to it until
     * the next reset().
     */
    private Shader gradientShader;
    /**
     * A fresh Path is assigned for each polygon, so contours from an earlier frame or helper are
     * never added to the new shape.
     */
    private Path path;

    private MatDrawProcessMan drawProcessor;

    public AdasDrawView3SBH(Context context) {
        this(context, null);
    }

    public AdasDrawView3SBH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the Paint exists and the surface listener is
     * registered whichever constructor creates the view.
     */
    public AdasDrawView3SBH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        setupView();
    }

    /**
     * The two axes are scaled independently. For a 1280x720 input frame shown on a 1920x1080
     * surface, both factors are 1.5 and the frame point (640,360) lands at (960,540). A surface
     * with another aspect ratio stretches the overlay instead of letterboxing it.
     */
    @Override
    public void initScale(int width, int height) {
        float by = -1;
        float bx = -1;
        if (AdasConf.IN_FRAME_HEIGHT > 0) {
            by = height * 1.0f / AdasConf.IN_FRAME_HEIGHT;
            bx = width * 1.0f / AdasConf.IN_FRAME_WIDTH;
        }
        scaleX = width * 1.0f / AdasConf.IN_FRAME_WIDTH;
        scaleY = height * 1.0f / AdasConf.IN_FRAME_HEIGHT;
    }


    /**
     * The scale must be in place before the first frame is drawn onto the new surface, or all
     * geometry would be multiplied by 0.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        initScale(width, height);
    }

    /**
     * The class holds no reference to the SurfaceTexture. Under the surface-texture listener
     * contract, returning true hands release of the SurfaceTexture to the view.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    /**
     * Recomputing here keeps the overlay aligned with the frame after any resize of the surface.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        initScale(width, height);
    }

    /**
     * No work is done per texture update; overlay content is pushed only through drawBitmap.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 设置VIEW属性
     */
    private void setupView() {
        // The view is non-opaque so that pixels cleared to transparent in drawBitmap let whatever
        // lies beneath the view show through.
        setOpaque(false);
        // The view registers itself as listener, which is what routes the available and
        // size-changed events into initScale.
        setSurfaceTextureListener(this);
    }

    // 空实现
    private static void noOp() {
    }


    // ========================= 下面属于绘制阶段 ================================================

    @Override
    public void drawBitmap(LdwDetectInfo outInfo, CdwDetectInfo cdwInfo) {
        // A null canvas means there is no surface to draw on. The frame is then dropped, so
        // unlockCanvasAndPost is reached only with a canvas that was actually locked.
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }

        // 将 canvas 画布清空
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The CLEAR pass above wipes the previous frame, because the locked canvas can still hold
        // old lanes and boxes. The reset then drops any shader or style left by the last helper of
        // the previous frame.
        paint.reset();

        //cs画瞄准线
        double vx0 = AdasConf.VP_X;
        // The calibration point is in frame pixels and is scaled here. The arm lengths of ±80
        // horizontally and ±6 vertically are added after scaling, so the cross keeps a fixed
        // on-screen size. With VP_X=640 and scaleX=1.5, the bar runs from x=880 to x=1040.
        double vy0 = AdasConf.VP_Y;
        vx0 *= scaleX;
        vy0 *= scaleY;

        paint.setStrokeWidth(2f);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (vx0 - 80), (float) vy0, (float) (vx0 + 80), (float) vy0, paint);
        canvas.drawLine((float) vx0, (float) (vy0 - 6), (float) vx0, (float) (vy0 + 6), paint);

        double adasx0, adasy0;
        // A second cross with the same geometry marks VP_X_TEMP/VP_Y_TEMP in red. It is drawn
        // after the green one, so where the two points coincide the red cross covers the green.
        adasx0 = AdasConf.VP_X_TEMP;
        adasy0 = AdasConf.VP_Y_TEMP;
        adasx0 *= scaleX;
        adasy0 *= scaleY;

        paint.setStrokeWidth(2f);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (adasx0 - 80), (float) adasy0, (float) (adasx0 + 80), (float) adasy0, paint);
        canvas.drawLine((float) adasx0, (float) (adasy0 - 6), (float) adasx0, (float) (adasy0 + 6), paint);


        // A null result skips lane drawing. A non-null result must carry at least six lineRect
        // points: indices 0–2 form one edge and 3–5 the other, and the polygon closes from 5 back
        // to 0.
        if (outInfo != null) {
            AdasPoint[] lineRect = outInfo.lineRect;

            int detectState = outInfo.getDetectState();
            // States -1 and 1 draw the lane inline, with white or green edges and the same
            // gradient fill. States 2/20 and 3/30 pass the show type to mirrored two-colour
            // helpers. Any other state draws no lane, but the crosses stay.
            switch (detectState) {
                case -1:
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(5.0f);
                    // Each edge is bent at a point three fifths of the way from its middle point
                    // to its end point. For lineRect[1]=(100,400) and lineRect[2]=(200,300), the
                    // bend is (160,340). The outline then runs from point 0 straight to the bend,
                    // so point 1 affects the outline only through the bend, while the fill still
                    // passes through point 1 itself.
                    AdasPoint adasPoint_1 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
                    // The other edge bends the same way, measured from point 4 toward point 3.
                    AdasPoint adasPoint_2 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);

                    // Coordinates stay in frame pixels up to this call; drawScaledLine applies
                    // scaleX and scaleY to both ends.
                    drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), paint);
                    drawScaledLine(canvas, (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);

                    drawScaledLine(canvas, (float) (lineRect[3].getX()), (float) lineRect[3].getY(), (float) adasPoint_2.getX(), (float) adasPoint_2.getY(), paint);
                    drawScaledLine(canvas, (float) adasPoint_2.getX(), (float) adasPoint_2.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);

                    Point crossLanePoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);
                    // The short ticks at the two ends of the base are one tenth of the horizontal
                    // span between points 0 and 5. With x0=200 and x5=1000, each tick is 80 long:
                    // one runs from 200 to 280, the other from 920 to 1000, each on its own end's
                    // row.
                    double lane = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
                    drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + lane), (float) lineRect[0].getY(), paint);
                    drawScaledLine(canvas, (float) (lineRect[5].getX() - lane), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);

                    // The gradient axis runs from the midpoint of points 2 and 3 to the midpoint
                    // of points 0 and 5, at the rows of points 2 and 0. It fades one colour from
                    // alpha 200 to alpha 50, and CLAMP holds the end colours beyond that span.
                    gradientShader = new LinearGradient((toScaledX(lineRect[2].getX()) + toScaledX(lineRect[3].getX())) / 2, toScaledY(lineRect[2].getY()), (toScaledX(lineRect[0].getX()) + toScaledX(lineRect[5].getX())) / 2, toScaledY(lineRect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
                    path = new Path();
                    // After reset() the paint style is FILL, and the shader replaces the plain
                    // colour. The polygon is therefore filled with the gradient, not outlined.
                    paint.setShader(gradientShader);
                    path.moveTo(toScaledX(lineRect[0].getX()), toScaledY(lineRect[0].getY()));
                    path.lineTo(toScaledX(lineRect[1].getX()), toScaledY(lineRect[1].getY()));
                    path.lineTo(toScaledX(lineRect[2].getX()), toScaledY(lineRect[2].getY()));
                    path.lineTo(toScaledX(lineRect[3].getX()), toScaledY(lineRect[3].getY()));
                    path.lineTo(toScaledX(lineRect[4].getX()), toScaledY(lineRect[4].getY()));
                    path.lineTo(toScaledX(lineRect[5].getX()), toScaledY(lineRect[5].getY()));
                    // close() adds the side from point 5 back to point 0, which no outline segment
                    // covers apart from the two ticks.
                    path.close();
                    canvas.drawPath(path, paint);

                    break;
                // The geometry, ticks and fill are identical to state -1; only the outline colour
                // changes to green.
                case 1:
                    paint.reset();
                    paint.setColor(Color.GREEN);
                    paint.setStrokeWidth(5.0f);
                    AdasPoint adasPoint_ = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
                    AdasPoint adasPoint_21 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);

                    drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
                    drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);

                    drawScaledLine(canvas, (float) (lineRect[3].getX()), (float) lineRect[3].getY(), (float) adasPoint_21.getX(), (float) adasPoint_21.getY(), paint);
                    drawScaledLine(canvas, (float) adasPoint_21.getX(), (float) adasPoint_21.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);

                    Point crossLanePoint__ = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);
                    double lane__ = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
                    drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + lane__), (float) lineRect[0].getY(), paint);
                    drawScaledLine(canvas, (float) (lineRect[5].getX() - lane__), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);


                    gradientShader = new LinearGradient((toScaledX(lineRect[2].getX()) + toScaledX(lineRect[3].getX())) / 2, toScaledY(lineRect[2].getY()), (toScaledX(lineRect[0].getX()) + toScaledX(lineRect[5].getX())) / 2, toScaledY(lineRect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
                    path = new Path();
                    paint.setShader(gradientShader);
                    path.moveTo(toScaledX(lineRect[0].getX()), toScaledY(lineRect[0].getY()));
                    path.lineTo(toScaledX(lineRect[1].getX()), toScaledY(lineRect[1].getY()));
                    path.lineTo(toScaledX(lineRect[2].getX()), toScaledY(lineRect[2].getY()));
                    path.lineTo(toScaledX(lineRect[3].getX()), toScaledY(lineRect[3].getY()));
                    path.lineTo(toScaledX(lineRect[4].getX()), toScaledY(lineRect[4].getY()));
                    path.lineTo(toScaledX(lineRect[5].getX()), toScaledY(lineRect[5].getY()));
                    path.close();
                    canvas.drawPath(path, paint);

                    break;
                // States 2 and 20 share one branch, and 3 and 30 another. Inside each helper, the
                // show type decides whether one side and the fill turn red.
                case 20:
                case 2:
                    drawLaneByTypeAlt(canvas, lineRect, outInfo.getShowType());
                    break;
                case 30:
                case 3:
                    drawLaneByType(canvas, lineRect, outInfo.getShowType());
                    break;
                default:
                    break;
            }

        }


        // Vehicle boxes are drawn after the lane, so they appear on top of its fill.
        if (cdwInfo != null) {
            drawCdwInfo(canvas, cdwInfo);
        }

        // 将绘图内容提交到视图中
        unlockCanvasAndPost(canvas);
    }

    /**
     * 画cdw信息
     */
    private void drawCdwInfo(Canvas canvas, CdwDetectInfo cdwInfo) {
        // The show type gates both the per-car boxes and the white front-car box. The yellow and
        // red front-car boxes are drawn whatever its value.
        int showType = cdwInfo.getShowType();

        if (showType == 1) {
            // 有距离 绘制所有距离框 无距离框绘制车框
            for (int i = 0; i < cdwInfo.carRects.size(); i++) {
                AdasRect rect = cdwInfo.carRects.get(i);

                // The paint is reset inside the loop because drawLabeledRect leaves it set up for
                // text. Without this, the next car's box would take the text colour and the 2 px
                // width.
                paint.reset();
                paint.setStrokeWidth(5f);
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.STROKE);

                // The (int) cast truncates toward zero, so a distance of 12.7 is labelled "12 m".
                // Boxes without a distance get only the green outline.
                if (rect.isShowDis()) {
                    drawLabeledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                            (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint, ((int) rect.getAbsDis()) + "");
                } else {
                    // 无距离框绘制车框
                    drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                            (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
                }

            }
        }

        // 绘制前车信息
        FrontCarInfo frontCarInfo = cdwInfo.getFrontCarInfo();
        // A missing front car skips this block. carRect is then used directly, so a front-car
        // record must carry a rectangle with both corners.
        if (frontCarInfo != null) {
            AdasRect carRect = frontCarInfo.getCarRect();
            int clrLight = frontCarInfo.getFrontCarStateType();

            // Codes 1 and 10 give a yellow box, codes 2 and 20 a red one, and code 3 a white one,
            // but only when showType is 1. Any other code draws nothing. This box is drawn after
            // the per-car loop, so it covers a green box at the same place.
            switch (clrLight) {
                case 1:
                case 10:
                    paint.reset();
                    paint.setStrokeWidth(5f);
                    paint.setColor(Color.YELLOW);
                    paint.setStyle(Paint.Style.STROKE);
                    drawScaledRect(canvas, (float) carRect.getT1().getX(), (float) carRect.getT1().getY(),
                            (float) carRect.getBr().getX(), (float) carRect.getBr().getY(), paint);

                    break;
                case 2:
                case 20:
                    paint.reset();
                    paint.setStrokeWidth(5f);
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.STROKE);
                    drawScaledRect(canvas, (float) carRect.getT1().getX(), (float) carRect.getT1().getY(),
                            (float) carRect.getBr().getX(), (float) carRect.getBr().getY(), paint);
                    break;
                case 3:
                    if (showType == 1) {
                        paint.reset();
                        paint.setStrokeWidth(5f);
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        drawScaledRect(canvas, (float) carRect.getT1().getX(), (float) carRect.getT1().getY(),
                                (float) carRect.getBr().getX(), (float) carRect.getBr().getY(), paint);
                    }
                    break;
            }
        }
    }

    /**
     * 按检测状态绘制车道
     */
    private void drawLdwInfo(Canvas canvas, LdwDetectInfo outInfo) {
        // This runs the same state dispatch as the lane part of drawBitmap for a non-null
        // LdwDetectInfo. It draws onto a canvas that the caller has already locked and cleared,
        // and it does not post.
        AdasPoint[] lineRect = outInfo.lineRect;
        int detectState = outInfo.getDetectState();
        switch (detectState) {
            case -1:
                // 标准车道线
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(5f);
                // The bend points sit three fifths along 1→2 and 4→3, exactly as in drawBitmap.
                AdasPoint adasPoint = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
                AdasPoint adasPoint_ = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);

                drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) adasPoint.getX(), (float) adasPoint.getY(), paint);
                drawScaledLine(canvas, (float) adasPoint.getX(), (float) adasPoint.getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);

                drawScaledLine(canvas, (float) (lineRect[3].getX()), (float) lineRect[3].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
                drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);

                Point crossLanePoint_ = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);
                // The ticks are a tenth of the span between points 0 and 5, measured on the
                // converted points' x values.
                double lane_ = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
                drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + lane_), (float) lineRect[0].getY(), paint);
                drawScaledLine(canvas, (float) (lineRect[5].getX() - lane_), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);


                // This is the same two-alpha gradient along the 2–3 midpoint to 0–5 midpoint axis,
                // filled over the closed six-point polygon.
                gradientShader = new LinearGradient((toScaledX(lineRect[2].getX()) + toScaledX(lineRect[3].getX())) / 2, toScaledY(lineRect[2].getY()), (toScaledX(lineRect[0].getX()) + toScaledX(lineRect[5].getX())) / 2, toScaledY(lineRect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
                path = new Path();
                paint.setShader(gradientShader);
                path.moveTo(toScaledX(lineRect[0].getX()), toScaledY(lineRect[0].getY()));
                path.lineTo(toScaledX(lineRect[1].getX()), toScaledY(lineRect[1].getY()));
                path.lineTo(toScaledX(lineRect[2].getX()), toScaledY(lineRect[2].getY()));
                path.lineTo(toScaledX(lineRect[3].getX()), toScaledY(lineRect[3].getY()));
                path.lineTo(toScaledX(lineRect[4].getX()), toScaledY(lineRect[4].getY()));
                path.lineTo(toScaledX(lineRect[5].getX()), toScaledY(lineRect[5].getY()));
                path.close();
                canvas.drawPath(path, paint);

                break;
            // State 1 differs from -1 only in the green outline colour.
            case 1:
                paint.reset();
                paint.setColor(Color.GREEN);
                paint.setStrokeWidth(5f);
                AdasPoint adasPoint_1 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
                AdasPoint adasPoint_2 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);

                drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), paint);
                drawScaledLine(canvas, (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);

                drawScaledLine(canvas, (float) (lineRect[3].getX()), (float) lineRect[3].getY(), (float) adasPoint_2.getX(), (float) adasPoint_2.getY(), paint);
                drawScaledLine(canvas, (float) adasPoint_2.getX(), (float) adasPoint_2.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);

                Point crossLanePoint_1 = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);
                double lane_1 = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
                drawScaledLine(canvas, (float) (lineRect[0].getX()), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + lane_1), (float) lineRect[0].getY(), paint);
                drawScaledLine(canvas, (float) (lineRect[5].getX() - lane_1), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);

                gradientShader = new LinearGradient((toScaledX(lineRect[2].getX()) + toScaledX(lineRect[3].getX())) / 2, toScaledY(lineRect[2].getY()), (toScaledX(lineRect[0].getX()) + toScaledX(lineRect[5].getX())) / 2, toScaledY(lineRect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
                path = new Path();
                paint.setShader(gradientShader);
                path.moveTo(toScaledX(lineRect[0].getX()), toScaledY(lineRect[0].getY()));
                path.lineTo(toScaledX(lineRect[1].getX()), toScaledY(lineRect[1].getY()));
                path.lineTo(toScaledX(lineRect[2].getX()), toScaledY(lineRect[2].getY()));
                path.lineTo(toScaledX(lineRect[3].getX()), toScaledY(lineRect[3].getY()));
                path.lineTo(toScaledX(lineRect[4].getX()), toScaledY(lineRect[4].getY()));
                path.lineTo(toScaledX(lineRect[5].getX()), toScaledY(lineRect[5].getY()));
                path.close();
                canvas.drawPath(path, paint);

                break;
            // These cases delegate to the same helpers as in drawBitmap, and the order in which
            // each helper sets its colours decides which side is red.
            case 20:
            case 2:
                drawLaneByTypeAlt(canvas, lineRect, outInfo.getShowType());
                break;
            case 30:
            case 3:
                drawLaneByType(canvas, lineRect, outInfo.getShowType());
                break;
            default:
                break;
        }
    }


    // ============================= 下面属于绘制工具 =====================================================

    /**
     * 绘制车道引导线
     */
    private void drawLaneHint(Canvas canvas, AdasPoint[] rect) {
        // This draws a single 10 px white line straight from point 0 to point 2, ignoring point 1
        // and the other edge.
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10f);
        drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);
    }

    /**
     * 绘制车道的面积
     */
    private void drawLaneArea(Canvas canvas, AdasPoint[] rect) {
        // The output matches lane state 1: green bent edges, base ticks, and the 0,223,252
        // gradient fill from alpha 200 to 50.
        paint.reset();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(5f);
        AdasPoint adasPoint = new AdasPoint(rect[1].getX() + (-rect[1].getX() + rect[2].getX()) * 3 / 5, rect[1].getY() + (-rect[1].getY() + rect[2].getY()) * 3 / 5);
        AdasPoint adasPoint_ = new AdasPoint(rect[4].getX() + (-rect[4].getX() + rect[3].getX()) * 3 / 5, rect[4].getY() + (-rect[4].getY() + rect[3].getY()) * 3 / 5);

        drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) adasPoint.getX(), (float) adasPoint.getY(), paint);
        drawScaledLine(canvas, (float) adasPoint.getX(), (float) adasPoint.getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);

        drawScaledLine(canvas, (float) (rect[3].getX()), (float) rect[3].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
        drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);
        Point crossLanePoint = new Point((rect[0].convertPoint().x + rect[5].convertPoint().x) / 2, rect[0].convertPoint().y);
        // 底部短横线长度为车道宽度的 1/10
        double lane = (-rect[0].convertPoint().x + rect[5].convertPoint().x) / 10;
        drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) (rect[0].getX() + lane), (float) rect[0].getY(), paint);
        drawScaledLine(canvas, (float) (rect[5].getX() - lane), (float) rect[5].getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

        // The gradient axis and polygon are the same as in the inline lane states; the fill uses
        // the shader, not the green colour.
        gradientShader = new LinearGradient((toScaledX(rect[2].getX()) + toScaledX(rect[3].getX())) / 2, toScaledY(rect[2].getY()), (toScaledX(rect[0].getX()) + toScaledX(rect[5].getX())) / 2, toScaledY(rect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
        path = new Path();
        paint.setShader(gradientShader);
        path.moveTo(toScaledX(rect[0].getX()), toScaledY(rect[0].getY()));
        path.lineTo(toScaledX(rect[1].getX()), toScaledY(rect[1].getY()));
        path.lineTo(toScaledX(rect[2].getX()), toScaledY(rect[2].getY()));
        path.lineTo(toScaledX(rect[3].getX()), toScaledY(rect[3].getY()));
        path.lineTo(toScaledX(rect[4].getX()), toScaledY(rect[4].getY()));
        path.lineTo(toScaledX(rect[5].getX()), toScaledY(rect[5].getY()));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制白色的车道包括白色边框
     */
    private void drawLaneWhite(Canvas canvas, AdasPoint[] rect) {
        // The output matches lane state -1: white bent edges and ticks, with the same gradient
        // fill.
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5f);
        AdasPoint adasPoint = new AdasPoint(rect[1].getX() + (-rect[1].getX() + rect[2].getX()) * 3 / 5, rect[1].getY() + (-rect[1].getY() + rect[2].getY()) * 3 / 5);
        AdasPoint adasPoint_ = new AdasPoint(rect[4].getX() + (-rect[4].getX() + rect[3].getX()) * 3 / 5, rect[4].getY() + (-rect[4].getY() + rect[3].getY()) * 3 / 5);

        drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) adasPoint.getX(), (float) adasPoint.getY(), paint);
        drawScaledLine(canvas, (float) adasPoint.getX(), (float) adasPoint.getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);

        drawScaledLine(canvas, (float) (rect[3].getX()), (float) rect[3].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
        drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

        Point crossLanePoint = new Point((rect[0].convertPoint().x + rect[5].convertPoint().x) / 2, rect[0].convertPoint().y);
        double lane = (-rect[0].convertPoint().x + rect[5].convertPoint().x) / 10;
        drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) (rect[0].getX() + lane), (float) rect[0].getY(), paint);
        drawScaledLine(canvas, (float) (rect[5].getX() - lane), (float) rect[5].getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

        // The fill colour comes from the shader, so the white set above affects only the outline
        // lines.
        gradientShader = new LinearGradient((toScaledX(rect[2].getX()) + toScaledX(rect[3].getX())) / 2, toScaledY(rect[2].getY()), (toScaledX(rect[0].getX()) + toScaledX(rect[5].getX())) / 2, toScaledY(rect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
        path = new Path();
        paint.setShader(gradientShader);
        path.moveTo(toScaledX(rect[0].getX()), toScaledY(rect[0].getY()));
        path.lineTo(toScaledX(rect[1].getX()), toScaledY(rect[1].getY()));
        path.lineTo(toScaledX(rect[2].getX()), toScaledY(rect[2].getY()));
        path.lineTo(toScaledX(rect[3].getX()), toScaledY(rect[3].getY()));
        path.lineTo(toScaledX(rect[4].getX()), toScaledY(rect[4].getY()));
        path.lineTo(toScaledX(rect[5].getX()), toScaledY(rect[5].getY()));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 个性化画线
     *
     * @param canvas
     * @param rect       完整车道线
     * @param screenNum 为 1 时以红色渐变绘制
     */
    private void drawLaneByType(Canvas canvas, AdasPoint[] rect, int screenNum) {
        // The paint is reset once at the top. Each branch then changes colour between segments, so
        // the order of the setColor calls decides which side is red.
        paint.reset();
        // With screenNum 1, the 0–1–2 edge and its tick stay green, while the 3–4–5 edge and its
        // tick turn red. The fill then uses red (255,0,0) from alpha 200 to 50.
        if (screenNum == 1) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(5f);
            AdasPoint adasPoint_ = new AdasPoint(rect[1].getX() + (-rect[1].getX() + rect[2].getX()) * 3 / 5, rect[1].getY() + (-rect[1].getY() + rect[2].getY()) * 3 / 5);
            AdasPoint adasPoint_1 = new AdasPoint(rect[4].getX() + (-rect[4].getX() + rect[3].getX()) * 3 / 5, rect[4].getY() + (-rect[4].getY() + rect[3].getY()) * 3 / 5);

            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);
            // drawLine reads the paint at call time, so the change applies only to the segments
            // drawn after it.
            paint.setColor(Color.RED);
            drawScaledLine(canvas, (float) (rect[3].getX()), (float) rect[3].getY(), (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);


            Point crossLanePoint = new Point((rect[0].convertPoint().x + rect[5].convertPoint().x) / 2, rect[0].convertPoint().y);
            double lane = (-rect[0].convertPoint().x + rect[5].convertPoint().x) / 10;
            // The ticks repeat the side colours: green at point 0 and red at point 5.
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) (rect[0].getX() + lane), (float) rect[0].getY(), paint);
            paint.setColor(Color.RED);
            drawScaledLine(canvas, (float) (rect[5].getX() - lane), (float) rect[5].getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);


            // The shader overrides the red colour left on the paint, so the fill follows the red
            // gradient alone.
            gradientShader = new LinearGradient((toScaledX(rect[2].getX()) + toScaledX(rect[3].getX())) / 2, toScaledY(rect[2].getY()), (toScaledX(rect[0].getX()) + toScaledX(rect[5].getX())) / 2, toScaledY(rect[0].getY()), new int[]{Color.argb(200, 255, 0, 0), Color.argb(50, 255, 0, 0)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toScaledX(rect[0].getX()), toScaledY(rect[0].getY()));
            path.lineTo(toScaledX(rect[1].getX()), toScaledY(rect[1].getY()));
            path.lineTo(toScaledX(rect[2].getX()), toScaledY(rect[2].getY()));
            path.lineTo(toScaledX(rect[3].getX()), toScaledY(rect[3].getY()));
            path.lineTo(toScaledX(rect[4].getX()), toScaledY(rect[4].getY()));
            path.lineTo(toScaledX(rect[5].getX()), toScaledY(rect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(5f);
            AdasPoint adasPoint = new AdasPoint(rect[1].getX() + (-rect[1].getX() + rect[2].getX()) * 3 / 5, rect[1].getY() + (-rect[1].getY() + rect[2].getY()) * 3 / 5);
            AdasPoint adasPoint_ = new AdasPoint(rect[4].getX() + (-rect[4].getX() + rect[3].getX()) * 3 / 5, rect[4].getY() + (-rect[4].getY() + rect[3].getY()) * 3 / 5);

            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) adasPoint.getX(), (float) adasPoint.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint.getX(), (float) adasPoint.getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);

            drawScaledLine(canvas, (float) (rect[3].getX()), (float) rect[3].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

            Point crossLanePoint = new Point((rect[0].convertPoint().x + rect[5].convertPoint().x) / 2, rect[0].convertPoint().y);
            double lane = (-rect[0].convertPoint().x + rect[5].convertPoint().x) / 10;
            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) (rect[0].getX() + lane), (float) rect[0].getY(), paint);
            drawScaledLine(canvas, (float) (rect[5].getX() - lane), (float) rect[5].getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

            gradientShader = new LinearGradient((toScaledX(rect[2].getX()) + toScaledX(rect[3].getX())) / 2, toScaledY(rect[2].getY()), (toScaledX(rect[0].getX()) + toScaledX(rect[5].getX())) / 2, toScaledY(rect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toScaledX(rect[0].getX()), toScaledY(rect[0].getY()));
            path.lineTo(toScaledX(rect[1].getX()), toScaledY(rect[1].getY()));
            path.lineTo(toScaledX(rect[2].getX()), toScaledY(rect[2].getY()));
            path.lineTo(toScaledX(rect[3].getX()), toScaledY(rect[3].getY()));
            path.lineTo(toScaledX(rect[4].getX()), toScaledY(rect[4].getY()));
            path.lineTo(toScaledX(rect[5].getX()), toScaledY(rect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 个性化画线
     *
     * @param canvas
     * @param rect       完整车道线
     * @param screenNum 为 1 时以红色渐变绘制
     */
    private void drawLaneByTypeAlt(Canvas canvas, AdasPoint[] rect, int screenNum) {
        // This mirrors drawLaneByType. With screenNum 1, the 0–1–2 edge and its tick are red, the
        // 3–4–5 edge and its tick are green, and the fill is the same red gradient. Any other
        // value matches lane state 1.
        paint.reset();
        if (screenNum == 1) {
            paint.setColor(Color.RED);
            paint.setStrokeWidth(5f);
            AdasPoint adasPoint_ = new AdasPoint(rect[1].getX() + (-rect[1].getX() + rect[2].getX()) * 3 / 5, rect[1].getY() + (-rect[1].getY() + rect[2].getY()) * 3 / 5);
            AdasPoint adasPoint_1 = new AdasPoint(rect[4].getX() + (-rect[4].getX() + rect[3].getX()) * 3 / 5, rect[4].getY() + (-rect[4].getY() + rect[3].getY()) * 3 / 5);

            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);
            // The colour switches before the second edge, so only the first edge drawn above is
            // red.
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas, (float) (rect[3].getX()), (float) rect[3].getY(), (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint_1.getX(), (float) adasPoint_1.getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);


            Point crossLanePoint = new Point((rect[0].convertPoint().x + rect[5].convertPoint().x) / 2, rect[0].convertPoint().y);
            double lane = (-rect[0].convertPoint().x + rect[5].convertPoint().x) / 10;
            // The tick colours follow the edges: red at point 0 and green at point 5.
            paint.setColor(Color.RED);
            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) (rect[0].getX() + lane), (float) rect[0].getY(), paint);
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas, (float) (rect[5].getX() - lane), (float) rect[5].getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);


            // The red gradient replaces the green colour set just before, so the fill alone is
            // red.
            gradientShader = new LinearGradient((toScaledX(rect[2].getX()) + toScaledX(rect[3].getX())) / 2, toScaledY(rect[2].getY()), (toScaledX(rect[0].getX()) + toScaledX(rect[5].getX())) / 2, toScaledY(rect[0].getY()), new int[]{Color.argb(200, 255, 0, 0), Color.argb(50, 255, 0, 0)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toScaledX(rect[0].getX()), toScaledY(rect[0].getY()));
            path.lineTo(toScaledX(rect[1].getX()), toScaledY(rect[1].getY()));
            path.lineTo(toScaledX(rect[2].getX()), toScaledY(rect[2].getY()));
            path.lineTo(toScaledX(rect[3].getX()), toScaledY(rect[3].getY()));
            path.lineTo(toScaledX(rect[4].getX()), toScaledY(rect[4].getY()));
            path.lineTo(toScaledX(rect[5].getX()), toScaledY(rect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(5f);
            AdasPoint adasPoint = new AdasPoint(rect[1].getX() + (-rect[1].getX() + rect[2].getX()) * 3 / 5, rect[1].getY() + (-rect[1].getY() + rect[2].getY()) * 3 / 5);
            AdasPoint adasPoint_ = new AdasPoint(rect[4].getX() + (-rect[4].getX() + rect[3].getX()) * 3 / 5, rect[4].getY() + (-rect[4].getY() + rect[3].getY()) * 3 / 5);

            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) adasPoint.getX(), (float) adasPoint.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint.getX(), (float) adasPoint.getY(), (float) rect[2].getX(), (float) rect[2].getY(), paint);

            drawScaledLine(canvas, (float) (rect[3].getX()), (float) rect[3].getY(), (float) adasPoint_.getX(), (float) adasPoint_.getY(), paint);
            drawScaledLine(canvas, (float) adasPoint_.getX(), (float) adasPoint_.getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

            Point crossLanePoint = new Point((rect[0].convertPoint().x + rect[5].convertPoint().x) / 2, rect[0].convertPoint().y);
            double lane = (-rect[0].convertPoint().x + rect[5].convertPoint().x) / 10;
            drawScaledLine(canvas, (float) (rect[0].getX()), (float) rect[0].getY(), (float) (rect[0].getX() + lane), (float) rect[0].getY(), paint);
            drawScaledLine(canvas, (float) (rect[5].getX() - lane), (float) rect[5].getY(), (float) rect[5].getX(), (float) rect[5].getY(), paint);

            gradientShader = new LinearGradient((toScaledX(rect[2].getX()) + toScaledX(rect[3].getX())) / 2, toScaledY(rect[2].getY()), (toScaledX(rect[0].getX()) + toScaledX(rect[5].getX())) / 2, toScaledY(rect[0].getY()), new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toScaledX(rect[0].getX()), toScaledY(rect[0].getY()));
            path.lineTo(toScaledX(rect[1].getX()), toScaledY(rect[1].getY()));
            path.lineTo(toScaledX(rect[2].getX()), toScaledY(rect[2].getY()));
            path.lineTo(toScaledX(rect[3].getX()), toScaledY(rect[3].getY()));
            path.lineTo(toScaledX(rect[4].getX()), toScaledY(rect[4].getY()));
            path.lineTo(toScaledX(rect[5].getX()), toScaledY(rect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The box-or-labelled-box logic is the same as one iteration of the car loop in drawCdwInfo,
     * using a green 5 px stroke.
     */
    private void drawCarRect(Canvas canvas, AdasRect rect) {
        paint.reset();
        paint.setStrokeWidth(5f);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        // The distance is truncated by the (int) cast before it becomes the label text.
        if (rect.isShowDis()) {
            drawLabeledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                    (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint, ((int) rect.getAbsDis()) + "");
        } else {
            drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                    (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
        }

    }

    /**
     * 绘制黄色矩形
     */
    private void drawYellowRect(Canvas canvas, AdasRect rect) {
        // The yellow stroked box is the same drawing that front-car codes 1 and 10 produce inline.
        paint.reset();
        paint.setStrokeWidth(5f);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
    }

    /**
     * 绘制红色矩形
     */
    private void drawRedRect(Canvas canvas, AdasRect rect) {
        // The red stroked box is the same drawing that front-car codes 2 and 20 produce inline.
        paint.reset();
        paint.setStrokeWidth(5f);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
    }

    private void drawWhiteRect(Canvas canvas, AdasRect rect) {
        // The white stroked box is the same drawing that front-car code 3 produces when showType
        // is 1.
        paint.reset();
        paint.setStrokeWidth(5f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
    }

    /**
     * 以 VP 点为参考绘制十字线
     */
    private void drawCrosshair(Canvas canvas) {
        // This draws the same two crosses as the start of drawBitmap. The 80 and 6 arm lengths are
        // in view pixels, not frame pixels.
        paint.reset();

        //cs画瞄准线
        double vx0 = AdasConf.VP_X;
        double vy0 = AdasConf.VP_Y;
        vx0 *= scaleX;
        vy0 *= scaleY;

        paint.setStrokeWidth(2f);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (vx0 - 80), (float) vy0, (float) (vx0 + 80), (float) vy0, paint);
        canvas.drawLine((float) vx0, (float) (vy0 - 6), (float) vx0, (float) (vy0 + 6), paint);

        double adasx0, adasy0;
        adasx0 = AdasConf.VP_X_TEMP;
        adasy0 = AdasConf.VP_Y_TEMP;
        adasx0 *= scaleX;
        adasy0 *= scaleY;

        paint.setStrokeWidth(2f);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // 80 + adasx0 is the same right endpoint as adasx0 + 80 in drawBitmap.
        canvas.drawLine((float) (adasx0 - 80), (float) adasy0, (float) (80 + adasx0), (float) adasy0, paint);
        canvas.drawLine((float) adasx0, (float) (adasy0 - 6), (float) adasx0, (float) (adasy0 + 6), paint);
    }


    /**
     * 画直线
     */
    private void drawScaledLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        // Only the endpoints are scaled; the stroke width is not. A 5 px line therefore stays 5 px
        // wide on any surface size.
        canvas.drawLine(startX * scaleX, startY * scaleY, stopX * scaleX, stopY * scaleY, paint);
    }

    /**
     * The corners are scaled independently. A box from (100,50) to (300,200) at scale 1.5 becomes
     * (150,75) to (450,300).
     */
    private void drawScaledRect(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        canvas.drawRect(startX * scaleX, startY * scaleY, stopX * scaleX, stopY * scaleY, paint);
    }

    /**
     * The box is stroked with the caller's paint as given, and the text is drawn with the field
     * after a reset. Both callers pass the field itself, so the parameter and the field are one
     * object, and the box settings are replaced by the text settings before drawText.
     */
    private void drawLabeledRect(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint, String label) {
        canvas.drawRect(startX * scaleX, startY * scaleY, stopX * scaleX, stopY * scaleY, paint);

        // 绘制文字
        this.paint.reset();
        this.paint.setStrokeWidth(2f);
        this.paint.setColor(Color.rgb(204, 63, 63));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setTextSize(24);
        // The text baseline sits on the scaled top-left corner, so the label starts at the box's
        // left edge just above its top line. With STROKE style, the glyphs are outlined at width 2
        // and size 24.
        canvas.drawText(label + " m", startX * scaleX, startY * scaleY, paint);
    }

    private float toScaledX(double px) {
        // This gives the float view coordinate needed by Path and LinearGradient, which cannot go
        // through drawScaledLine.
        return (float) (px * scaleX);
    }

    private float toScaledY(double py) {
        return (float) (py * scaleY);
    }

    /**
     * 绘制车道背景
     * @param canvas
     */
    private void drawGuideLines(Canvas canvas) {
        // This builds six filled quadrilaterals, three on each side of the calibration point, in
        // frame coordinates relative to VP_X/VP_Y. Each vertex is scaled separately.
        paint.reset();
        paint.setStrokeWidth(1f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The offsets below are added in frame pixels before scaling, unlike the crosshair arms,
        // so this pattern grows with the surface.
        float centerpx = (float) AdasConf.VP_X;
        float centerpy = (float) AdasConf.VP_Y;

        // 左侧第一段
        float left1Inner = centerpx - 25f;
        // With VP_Y=360, the rows fall at y=390, 410, 420, 460, 470 and 530. That gives three
        // bands 20, 40 and 60 high, separated by gaps of 10.
        float row1Y = centerpy + 30f;
        float left1Outer = left1Inner - 15f;
        float row2Y = 20f + row1Y;
        float left1BottomInner = left1Inner - 25f;
        // Each band is 15 wide at its top and shifts outward by 1.25 per unit of height: 25 over
        // 20, 50 over 40 and 75 over 60. The 12.5 step across each gap of 10 keeps all band edges
        // on one slanted line.
        path = new Path();
        // With VP_X=640, the first left band spans x 615 to 600 at its top and 590 to 575 at its
        // bottom.
        path.moveTo(toScaledX(left1Inner), toScaledY(row1Y));
        path.lineTo(toScaledX(left1Outer), toScaledY(row1Y));
        path.lineTo(toScaledX(left1Outer - 25f), toScaledY(row2Y));
        path.lineTo(toScaledX(left1BottomInner), toScaledY(row2Y));

        // 左侧第二段
        float left2Inner = left1BottomInner - 12.5f;
        float row3Y = row2Y + 10f;
        float left2Outer = left2Inner - 15f;
        float row4Y = 40f + row3Y;
        float left2BottomInner = left2Inner - 50f;
        // moveTo starts a new contour. The FILL style fills each contour as if it were closed, so
        // the open bands still render as solid shapes.
        path.moveTo(toScaledX(left2Inner), toScaledY(row3Y));
        path.lineTo(toScaledX(left2Outer), toScaledY(row3Y));
        path.lineTo(toScaledX(left2Outer - 50f), toScaledY(row4Y));
        path.lineTo(toScaledX(left2BottomInner), toScaledY(row4Y));

        // 左侧第三段
        float left3Inner = left2BottomInner - 12.5f;
        float row5Y = row4Y + 10f;
        float left3Outer = left3Inner - 15f;
        float row6Y = 60f + row5Y;
        path.moveTo(toScaledX(left3Inner), toScaledY(row5Y));
        path.lineTo(toScaledX(left3Outer), toScaledY(row5Y));
        path.lineTo(toScaledX(left3Outer - 75f), toScaledY(row6Y));
        path.lineTo(toScaledX(left3Inner - 75f), toScaledY(row6Y));

        // 右侧第一段
        float right1Inner = centerpx + 25f;
        float right1Outer = right1Inner + 15f;
        float right1BottomInner = 25f + right1Inner;
        path.moveTo(toScaledX(right1Inner), toScaledY(row1Y));
        path.lineTo(toScaledX(right1Outer), toScaledY(row1Y));
        path.lineTo(toScaledX(right1Outer + 25f), toScaledY(row2Y));
        path.lineTo(toScaledX(right1BottomInner), toScaledY(row2Y));

        // 右侧第二段
        float right2Inner = right1BottomInner + 12.5f;
        float right2Outer = right2Inner + 15f;
        float right2BottomInner = 50f + right2Inner;
        path.moveTo(toScaledX(right2Inner), toScaledY(row3Y));
        path.lineTo(toScaledX(right2Outer), toScaledY(row3Y));
        path.lineTo(toScaledX(right2Outer + 50f), toScaledY(row4Y));
        path.lineTo(toScaledX(right2BottomInner), toScaledY(row4Y));

        // 右侧第三段
        float right3Inner = right2BottomInner + 12.5f;
        float right3Outer = 15f + right3Inner;
        path.moveTo(toScaledX(right3Inner), toScaledY(row5Y));
        path.lineTo(toScaledX(right3Outer), toScaledY(row5Y));
        path.lineTo(toScaledX(right3Outer + 75f), toScaledY(row6Y));
        path.lineTo(toScaledX(75f + right3Inner), toScaledY(row6Y));
        // close() finishes only the last contour. No shader is set after the reset at the top, so
        // all six bands are solid white.
        path.close();
        canvas.drawPath(path, paint);
    }
}
