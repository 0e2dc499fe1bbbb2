/*
 * Draws an ADAS overlay on a transparent SurfaceView surface. For each frame, drawBitmap locks the
 * canvas, clears it, draws two vanishing-point crosses from AdasConf, then the lane overlay chosen
 * by the LDW detect state, then the vehicle boxes from the CDW info, and finally posts the canvas.
 * All geometry arrives in input-frame coordinates and is mapped to view pixels by the scaleX and
 * scaleY factors that initScale derives from the surface size, so surfaceChanged must run before
 * positions come out right. One Paint, one Path and one Shader field are shared by every helper,
 * and the lane, box, cross and marker helpers start with paint.reset() so that colours, widths and
 * shaders never carry over from the previous shape.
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
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.FrontCarInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.out.MatDrawProcessMan;
import com.cybenor.adas.apiserver.view.AdasDrawViewPro;

import org.opencv.core.Point;

/**
 * Overrides the size and surface callbacks and the drawBitmap entry point of AdasDrawViewPro;
 * every other method here is a private drawing helper that writes into the canvas drawBitmap has
 * locked.
 */
public class AdasDrawView4 extends AdasDrawViewPro {

    // 图像到视图的缩放尺度
    private float scale;
    /**
     * Per-axis factors from frame pixels to view pixels. They stay 0 until initScale runs, so
     * before the first surfaceChanged every scaled coordinate collapses to the origin.
     */
    private float scaleX, scaleY;
    /**
     * Single Paint shared by all helpers and reconfigured before each shape, so helpers must not
     * rely on settings left behind by another helper.
     */
    private Paint paint;
    /**
     * Replaced with a new Path each time a lane fill or marker shape is built, so no contours from
     * the previous frame remain in it.
     */
    private Path path;
    private double offsetX;
    private double offsetY;
    /**
     * Rebuilt for every lane fill because its end points depend on that frame's lineRect
     * positions.
     */
    private Shader gradientShader;

    private MatDrawProcessMan matDrawProcessMan;

    /**
     * Code-only constructor, chained to the three-argument form with no attributes and no default
     * style.
     */
    public AdasDrawView4(Context context) {
        this(context, null);
    }

    /**
     * XML constructor, chained to the three-argument form with a default style attribute of 0.
     */
    public AdasDrawView4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The Paint is allocated once here and reused for every frame, not created per draw call.
     */
    public AdasDrawView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    /**
     * 根据视图尺寸计算图像到视图的缩放比例
     *
     * @param width  宽
     * @param height 高
     */
    @Override
    public void initScale(int width,int height) {
        // The uniform scale is the smaller of the two axis ratios, so the frame fits inside the
        // view. For example, a 1920x720 view over a 1280x720 frame gives min(1.0, 1.5) = 1.0. The
        // guard leaves the previous scale unchanged while the frame height is not yet known.
        if (AdasConf.IN_FRAME_HEIGHT > 0) {
            scale = Math.min(height / (float) AdasConf.IN_FRAME_HEIGHT, width / (float) AdasConf.IN_FRAME_WIDTH);
        }
        // These independent ratios stretch the frame to fill the view, so drawn shapes can distort
        // when the aspect ratios differ. The same 1920x720 view over a 1280x720 frame gives scaleX
        // 1.5 and scaleY 1.0.
        scaleX = width / (float) AdasConf.IN_FRAME_WIDTH;
        scaleY = height / (float) AdasConf.IN_FRAME_HEIGHT;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
    }

    /**
     * The surface size can change at any time, so the frame-to-view factors are recomputed from
     * the new width and height before the next draw uses them.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        initScale(width,height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.surfaceDestroyed(surfaceHolder);
    }

    // Helper method to do nothing
    private static void doNothing() {
    }

    /**
     * Renders one complete overlay frame. The lock and the post must stay paired, which is why the
     * only early return happens before anything is drawn.
     */
    @Override
    public void drawBitmap(LdwDetectInfo ldwDetectInfo, CdwDetectInfo cdwDetectInfo) {
        // lockCanvas returns null when the surface is not available, for example before it is
        // created or after it is destroyed. In that case the frame is skipped and nothing is
        // posted.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }

        // CLEAR mode wipes every pixel to fully transparent, so the overlay keeps no shapes from
        // the previous frame and the view underneath shows through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Clears any shader or colour left by the last frame's lane fill before the crosses are
        // drawn.
        paint.reset();

        // 绘制消失点
        double vpx = AdasConf.VP_X * scaleX;
        double vpy = AdasConf.VP_Y * scaleY;
        // Only the cross centre is scaled. The ±80 and ±6 offsets are applied in view pixels, so
        // the cross stays 160 px wide and 12 px tall whatever the view size is.
        paint.setStrokeWidth(2);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (vpx - 80), (float) (vpy), (float) (vpx + 80), (float) (vpy), paint);
        canvas.drawLine((float) vpx, (float) (vpy - 6), (float) vpx, (float) (vpy + 6), paint);

        // 绘制暂存消失点
        vpx = AdasConf.VP_X_TEMP * scaleX;
        vpy = AdasConf.VP_Y_TEMP * scaleY;
        // The same cross, drawn in red at the temporary vanishing point, is painted after the
        // green one, so it covers the green one when the two points coincide.
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (vpx - 80), (float) (vpy), (float) (vpx + 80), (float) (vpy), paint);
        canvas.drawLine((float) vpx, (float) (vpy - 6), (float) vpx, (float) (vpy + 6), paint);

        // 画线
        if (ldwDetectInfo != null) {
            // lineRect is indexed from 0 to 5 in modes 1, 2, 3, 20 and 30, so for those states it
            // must hold at least six points.
            AdasPoint[] lineRect = ldwDetectInfo.lineRect;  //直线推测包围盒
            int mode = ldwDetectInfo.getDetectState();
            // State values -1 and any value with no case draw no lane overlay at all. States 2 and
            // 20 share a renderer, and so do 3 and 30.
            switch (mode) {
                case -1:
                    break;
                case 0:
                    // This repeats drawWarningIconAlt: three pairs of slanted white bars below the
                    // vanishing point, drawn without any lane points.
                    paint.reset();
                    paint.setStrokeWidth(1);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    float frameVpX = (float) AdasConf.VP_X;
                    float frameVpY = (float) AdasConf.VP_Y;
                    // 三段车道标记的上下边纵坐标，离消失点越远越长
                    float top1 = frameVpY + 30;
                    // The offsets are in frame pixels below VP_Y. The bars span VP_Y+30 to +50,
                    // +60 to +100 and +110 to +170, so they grow 20, 40 and 60 tall with a
                    // 10-pixel gap between them.
                    float bottom1 = top1 + 20;
                    float top2 = bottom1 + 10;
                    float bottom2 = top2 + 40;
                    float top3 = bottom2 + 10;
                    float bottom3 = top3 + 60;
                    // 左侧标记
                    float left1 = frameVpX - 25;
                    // The inner top corners sit at VP_X-25, VP_X-87.5 and VP_X-162.5. Each bar's
                    // top edge is 15 wide, and its bottom edge is shifted outward by 25, 50 or 75,
                    // which slants the bars away from the centre.
                    float left2 = left1 - 25 - 12.5f;
                    float left3 = left2 - 50 - 12.5f;
                    // Unlike the crosses, these corners are converted with toViewX and toViewY, so
                    // the whole marker scales with the view.
                    path = new Path();
                    // Each moveTo starts a separate four-corner contour, one per bar, which gives
                    // six contours in one Path.
                    path.moveTo(toViewX(left1), toViewY(top1));
                    path.lineTo(toViewX(left1 - 15), toViewY(top1));
                    path.lineTo(toViewX(left1 - 15 - 25), toViewY(bottom1));
                    path.lineTo(toViewX(left1 - 25), toViewY(bottom1));
                    path.moveTo(toViewX(left2), toViewY(top2));
                    path.lineTo(toViewX(left2 - 15), toViewY(top2));
                    path.lineTo(toViewX(left2 - 15 - 50), toViewY(bottom2));
                    path.lineTo(toViewX(left2 - 50), toViewY(bottom2));
                    path.moveTo(toViewX(left3), toViewY(top3));
                    path.lineTo(toViewX(left3 - 15), toViewY(top3));
                    path.lineTo(toViewX(left3 - 15 - 75), toViewY(bottom3));
                    path.lineTo(toViewX(left3 - 75), toViewY(bottom3));
                    // 右侧标记
                    float right1 = frameVpX + 25;
                    // Mirror image of the left side. The corners sit at VP_X+25, +87.5 and +162.5
                    // and slant to the right.
                    float right2 = right1 + 25 + 12.5f;
                    float right3 = right2 + 50 + 12.5f;
                    path.moveTo(toViewX(right1), toViewY(top1));
                    path.lineTo(toViewX(right1 + 15), toViewY(top1));
                    path.lineTo(toViewX(right1 + 15 + 25), toViewY(bottom1));
                    path.lineTo(toViewX(right1 + 25), toViewY(bottom1));
                    path.moveTo(toViewX(right2), toViewY(top2));
                    path.lineTo(toViewX(right2 + 15), toViewY(top2));
                    path.lineTo(toViewX(right2 + 15 + 50), toViewY(bottom2));
                    path.lineTo(toViewX(right2 + 50), toViewY(bottom2));
                    path.moveTo(toViewX(right3), toViewY(top3));
                    path.lineTo(toViewX(right3 + 15), toViewY(top3));
                    path.lineTo(toViewX(right3 + 15 + 75), toViewY(bottom3));
                    path.lineTo(toViewX(right3 + 75), toViewY(bottom3));
                    // close() only closes the last contour, but with the FILL style every open
                    // contour is filled as if it were closed, so all six bars render solid.
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case 1:
                    // This repeats drawLaneWarning: green lane edges and a translucent cyan fill
                    // between them.
                    paint.reset();
                    paint.setColor(Color.GREEN);
                    paint.setStrokeWidth(3);

                    // Point three-fifths of the way from lineRect[1] toward lineRect[2]. For
                    // example, (100,400) and (200,300) give (160,340). It marks the far end of the
                    // left edge.
                    AdasPoint lbpo = new AdasPoint(lineRect[1].getX() + (lineRect[2].getX() - lineRect[1].getX()) * 3 / 5,
                            lineRect[1].getY() + (lineRect[2].getY() - lineRect[1].getY()) * 3 / 5);
                    // Point three-fifths of the way from lineRect[4] toward lineRect[3], which is
                    // the far end of the right edge.
                    AdasPoint rbpo = new AdasPoint(lineRect[4].getX() + (lineRect[3].getX() - lineRect[4].getX()) * 3 / 5,
                            lineRect[4].getY() + (lineRect[3].getY() - lineRect[4].getY()) * 3 / 5);

                    // Left edge, from lineRect[0] up to lbpo. It is drawn before the shader is
                    // set, so it stays solid green.
                    drawScaledLine(canvas,
                            (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                            (float) lbpo.getX(), (float) lbpo.getY(),
                            paint);

                    drawScaledLine(canvas,
                            (float) rbpo.getX(), (float) rbpo.getY(),
                            (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                            paint);

                    Point lpoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);

                    // One tenth of the horizontal distance between the two base points. Base x
                    // values of 100 and 600 give 50, so the ticks run 100 to 150 and 550 to 600.
                    double offsetLX = (lineRect[5].convertPoint().x - lineRect[0].convertPoint().x) / 10;

                    // Short horizontal ticks leave the base points inward along the base row, at
                    // lineRect[0]'s height on the left and lineRect[5]'s on the right.
                    drawScaledLine(canvas,
                            (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                            (float) (lineRect[0].getX() + offsetLX), (float) lineRect[0].getY(),
                            paint);

                    drawScaledLine(canvas,
                            (float) (lineRect[5].getX() - offsetLX), (float) lineRect[5].getY(),
                            (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                            paint);

                    // Vertical gradient from the midpoint between lineRect[2] and lineRect[3]
                    // (alpha 200) down to the midpoint of the base (alpha 50). The fill is denser
                    // at the far end and fades toward the bottom. CLAMP keeps the end colours
                    // beyond that span.
                    gradientShader = new LinearGradient((toViewX(lineRect[2].getX()) + toViewX(lineRect[3].getX())) / 2, toViewY(lineRect[2].getY()),
                            (toViewX(lineRect[0].getX()) + toViewX(lineRect[5].getX())) / 2, toViewY(lineRect[0].getY()),
                            new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
                    path = new Path();
                    // The shader is set only after all lines are stroked. Setting it earlier would
                    // paint the edges and ticks with the gradient too.
                    paint.setShader(gradientShader);
                    // Four-corner fill: base-left, far-left, far-right, base-right. The reset
                    // Paint has the FILL style, so this area is filled rather than outlined.
                    path.moveTo(toViewX(lineRect[0].getX()), toViewY(lineRect[0].getY()));
                    path.lineTo(toViewX(lbpo.getX()), toViewY(lbpo.getY()));
                    path.lineTo(toViewX(rbpo.getX()), toViewY(rbpo.getY()));
                    path.lineTo(toViewX(lineRect[5].getX()), toViewY(lineRect[5].getY()));
                    path.close();
                    canvas.drawPath(path, paint);

                    break;
                case 2:
                    // States 2 and 20 go to the variant that paints the left side red when the
                    // show type is 1.
                    drawLaneWithTypeRed(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 3:
                    // States 3 and 30 go to the variant that paints the right side red when the
                    // show type is 1.
                    drawLaneWithType(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 20:
                    drawLaneWithTypeRed(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 30:
                    drawLaneWithType(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
            }


        }
        // Vehicle boxes are drawn after the lane overlay, so they sit on top of the lane fill.
        if (cdwDetectInfo != null) {
            drawCarRects(canvas, cdwDetectInfo);

        }
        // Posting hands the finished frame to the display and releases the canvas lock taken at
        // the start.
        getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Draws the generic vehicle boxes and then the highlighted front car, which is painted last so
     * that its colour covers a generic box drawn at the same place.
     */
    private void drawCarRects(Canvas canvas, CdwDetectInfo cdwDetectInfo) {

        int cdwShowType = cdwDetectInfo.getShowType();

        // Generic boxes appear only for show types 0 and 1, and carRects must then be non-null.
        // Other show types still reach the front-car step below.
        if (cdwShowType == 1 || cdwShowType == 0) {
            for (int i = 0; i < cdwDetectInfo.carRects.size(); i++) {
                AdasRect adasRect = cdwDetectInfo.carRects.get(i);
                drawCarRect(canvas, adasRect);
            }
        }
        // The front car is handled even when the generic boxes are hidden. States 1 and 10 give
        // yellow, 2 and 20 give red, 3 gives white, and any other state draws nothing.
        FrontCarInfo frontCarInfo = cdwDetectInfo.getFrontCarInfo();
        if (frontCarInfo != null) {
            AdasRect carRect = frontCarInfo.getCarRect();
            int frontCarStateType = frontCarInfo.getFrontCarStateType();
            switch (frontCarStateType) {
                case 1:
                case 10:
                    drawYellowRect(canvas, carRect);
                    break;
                case 2:
                case 20:
                    drawRedRect(canvas, carRect);
                    break;
                case 3:
                    drawWhiteRect(canvas, carRect);
                    break;
            }
        }
    }

    /**
     * Same state dispatch as drawBitmap, but cases 0 and 1 go to the marker and lane helpers
     * instead of inline code. Unknown states draw nothing.
     */
    private void drawLaneInfo(Canvas canvas, LdwDetectInfo ldwDetectInfo) {
        AdasPoint[] lineRect = ldwDetectInfo.lineRect;  //直线推测包围盒
        int mode = ldwDetectInfo.getDetectState();
        switch (mode) {
            case -1: //不显示
                break;
            case 0:
                drawWarningIconAlt(canvas);
                break;
            case 1:
                drawLaneWarning(canvas, lineRect);
                break;
            case 2:
                drawLaneWithTypeRed(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            case 3:
                drawLaneWithType(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            case 20:
                drawLaneWithTypeRed(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            case 30:
                drawLaneWithType(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
        }
    }

    /**
     * Lane overlay with both edges green and a cyan gradient fill. lineRect must hold six points:
     * 0 and 5 at the base, 1 to 2 on the left side, 4 to 3 on the right.
     */
    private void drawLaneWarning(Canvas canvas, AdasPoint[] lineRect) {
        paint.reset();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);

        // lbpo and rbpo cut each side at three-fifths of its length, so the edges and the fill
        // stop short of lineRect[2] and lineRect[3].
        AdasPoint lbpo = new AdasPoint(lineRect[1].getX() + (lineRect[2].getX() - lineRect[1].getX()) * 3 / 5,
                lineRect[1].getY() + (lineRect[2].getY() - lineRect[1].getY()) * 3 / 5);
        AdasPoint rbpo = new AdasPoint(lineRect[4].getX() + (lineRect[3].getX() - lineRect[4].getX()) * 3 / 5,
                lineRect[4].getY() + (lineRect[3].getY() - lineRect[4].getY()) * 3 / 5);

        drawScaledLine(canvas,
                (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                (float) lbpo.getX(), (float) lbpo.getY(),
                paint);

        drawScaledLine(canvas,
                (float) rbpo.getX(), (float) rbpo.getY(),
                (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                paint);

        Point lpoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);

        // offsetLX comes from convertPoint x values while the ticks use getX values, so both are
        // expected to describe the same positions.
        double offsetLX = (lineRect[5].convertPoint().x - lineRect[0].convertPoint().x) / 10;

        drawScaledLine(canvas,
                (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                (float) (lineRect[0].getX() + offsetLX), (float) lineRect[0].getY(),
                paint);

        drawScaledLine(canvas,
                (float) (lineRect[5].getX() - offsetLX), (float) lineRect[5].getY(),
                (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                paint);

        // The gradient axis goes from the far midpoint to the base midpoint in view pixels, so the
        // alpha falls from 200 to 50 toward the bottom of the lane.
        gradientShader = new LinearGradient((toViewX(lineRect[2].getX()) + toViewX(lineRect[3].getX())) / 2, toViewY(lineRect[2].getY()),
                (toViewX(lineRect[0].getX()) + toViewX(lineRect[5].getX())) / 2, toViewY(lineRect[0].getY()),
                new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
        path = new Path();
        paint.setShader(gradientShader);
        path.moveTo(toViewX(lineRect[0].getX()), toViewY(lineRect[0].getY()));
        path.lineTo(toViewX(lbpo.getX()), toViewY(lbpo.getY()));
        path.lineTo(toViewX(rbpo.getX()), toViewY(rbpo.getY()));
        path.lineTo(toViewX(lineRect[5].getX()), toViewY(lineRect[5].getY()));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * With lineType 1 the left edge and tick are green and the right edge and tick red, with a red
     * fill. Any other lineType gives the all-green edges and cyan fill of drawLaneWarning.
     */
    private void drawLaneWithType(Canvas canvas, AdasPoint[] lineRect, int lineType) {
        paint.reset();

        // The colour is switched between strokes, so each side's edge and tick must stay next to
        // the setColor call that precedes them.
        if (lineType == 1) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3);

            AdasPoint lbpo = new AdasPoint(lineRect[1].getX() + (lineRect[2].getX() - lineRect[1].getX()) * 3 / 5,
                    lineRect[1].getY() + (lineRect[2].getY() - lineRect[1].getY()) * 3 / 5);
            AdasPoint rbpo = new AdasPoint(lineRect[4].getX() + (lineRect[3].getX() - lineRect[4].getX()) * 3 / 5,
                    lineRect[4].getY() + (lineRect[3].getY() - lineRect[4].getY()) * 3 / 5);

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) lbpo.getX(), (float) lbpo.getY(),
                    paint);

            // Red from here covers only the right edge. The colour is set back to green before the
            // left tick.
            paint.setColor(Color.RED);
            drawScaledLine(canvas,
                    (float) rbpo.getX(), (float) rbpo.getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            Point lpoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);
            double offsetLX = (lineRect[5].convertPoint().x - lineRect[0].convertPoint().x) / 10;

            // Green again for the left tick, so it matches the left edge.
            paint.setColor(Color.GREEN);

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) (lineRect[0].getX() + offsetLX), (float) lineRect[0].getY(),
                    paint);

            // The right tick takes red to match the right edge.
            paint.setColor(Color.RED);
            drawScaledLine(canvas,
                    (float) (lineRect[5].getX() - offsetLX), (float) lineRect[5].getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            // A red gradient with the same geometry as the cyan one. The shader is applied after
            // all four strokes so the lines keep their flat colours.
            gradientShader = new LinearGradient((toViewX(lineRect[2].getX()) + toViewX(lineRect[3].getX())) / 2, toViewY(lineRect[2].getY()),
                    (toViewX(lineRect[0].getX()) + toViewX(lineRect[5].getX())) / 2, toViewY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 255, 0, 0), Color.argb(50, 255, 0, 0)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toViewX(lineRect[0].getX()), toViewY(lineRect[0].getY()));
            path.lineTo(toViewX(lbpo.getX()), toViewY(lbpo.getY()));
            path.lineTo(toViewX(rbpo.getX()), toViewY(rbpo.getY()));
            path.lineTo(toViewX(lineRect[5].getX()), toViewY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3);

            AdasPoint lbpo = new AdasPoint(lineRect[1].getX() + (lineRect[2].getX() - lineRect[1].getX()) * 3 / 5,
                    lineRect[1].getY() + (lineRect[2].getY() - lineRect[1].getY()) * 3 / 5);
            AdasPoint rbpo = new AdasPoint(lineRect[4].getX() + (lineRect[3].getX() - lineRect[4].getX()) * 3 / 5,
                    lineRect[4].getY() + (lineRect[3].getY() - lineRect[4].getY()) * 3 / 5);

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) lbpo.getX(), (float) lbpo.getY(),
                    paint);

            drawScaledLine(canvas,
                    (float) rbpo.getX(), (float) rbpo.getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            Point lpoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);

            double offsetLX = (lineRect[5].convertPoint().x - lineRect[0].convertPoint().x) / 10;

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) (lineRect[0].getX() + offsetLX), (float) lineRect[0].getY(),
                    paint);

            drawScaledLine(canvas,
                    (float) (lineRect[5].getX() - offsetLX), (float) lineRect[5].getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            gradientShader = new LinearGradient((toViewX(lineRect[2].getX()) + toViewX(lineRect[3].getX())) / 2, toViewY(lineRect[2].getY()),
                    (toViewX(lineRect[0].getX()) + toViewX(lineRect[5].getX())) / 2, toViewY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toViewX(lineRect[0].getX()), toViewY(lineRect[0].getY()));
            path.lineTo(toViewX(lbpo.getX()), toViewY(lbpo.getY()));
            path.lineTo(toViewX(rbpo.getX()), toViewY(rbpo.getY()));
            path.lineTo(toViewX(lineRect[5].getX()), toViewY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Mirror of drawLaneWithType: with lineType 1 the left edge and tick are red and the right
     * ones green, with a red fill. Other lineTypes fall back to the green and cyan overlay.
     */
    private void drawLaneWithTypeRed(Canvas canvas, AdasPoint[] lineRect, int lineType) {
        paint.reset();

        // lineType 1 is the only value that gives the red side. Values such as 0 or 2 go to the
        // plain branch.
        if (lineType == 1) {
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3);

            AdasPoint lbpo = new AdasPoint(lineRect[1].getX() + (lineRect[2].getX() - lineRect[1].getX()) * 3 / 5,
                    lineRect[1].getY() + (lineRect[2].getY() - lineRect[1].getY()) * 3 / 5);
            AdasPoint rbpo = new AdasPoint(lineRect[4].getX() + (lineRect[3].getX() - lineRect[4].getX()) * 3 / 5,
                    lineRect[4].getY() + (lineRect[3].getY() - lineRect[4].getY()) * 3 / 5);

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) lbpo.getX(), (float) lbpo.getY(),
                    paint);

            // Green for the right edge. The left tick below sets red again before it is drawn.
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas,
                    (float) rbpo.getX(), (float) rbpo.getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);


            Point lpoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);

            double offsetLX = (lineRect[5].convertPoint().x - lineRect[0].convertPoint().x) / 10;

            // The left tick goes back to red to match the left edge drawn above.
            paint.setColor(Color.RED);

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) (lineRect[0].getX() + offsetLX), (float) lineRect[0].getY(),
                    paint);

            // The right tick takes green to match the right edge.
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas,
                    (float) (lineRect[5].getX() - offsetLX), (float) lineRect[5].getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            // The red fill is used when one side is marked red, in both variants.
            gradientShader = new LinearGradient((toViewX(lineRect[2].getX()) + toViewX(lineRect[3].getX())) / 2, toViewY(lineRect[2].getY()),
                    (toViewX(lineRect[0].getX()) + toViewX(lineRect[5].getX())) / 2, toViewY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 255, 0, 0), Color.argb(50, 255, 0, 0)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toViewX(lineRect[0].getX()), toViewY(lineRect[0].getY()));
            path.lineTo(toViewX(lbpo.getX()), toViewY(lbpo.getY()));
            path.lineTo(toViewX(rbpo.getX()), toViewY(rbpo.getY()));
            path.lineTo(toViewX(lineRect[5].getX()), toViewY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // Fallback for every lineType except 1, identical to drawLaneWarning.
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3);

            AdasPoint lbpo = new AdasPoint(lineRect[1].getX() + (lineRect[2].getX() - lineRect[1].getX()) * 3 / 5,
                    lineRect[1].getY() + (lineRect[2].getY() - lineRect[1].getY()) * 3 / 5);
            AdasPoint rbpo = new AdasPoint(lineRect[4].getX() + (lineRect[3].getX() - lineRect[4].getX()) * 3 / 5,
                    lineRect[4].getY() + (lineRect[3].getY() - lineRect[4].getY()) * 3 / 5);

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) lbpo.getX(), (float) lbpo.getY(),
                    paint);

            drawScaledLine(canvas,
                    (float) rbpo.getX(), (float) rbpo.getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            Point lpoint = new Point((lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2, lineRect[0].convertPoint().y);

            double offsetLX = (lineRect[5].convertPoint().x - lineRect[0].convertPoint().x) / 10;

            drawScaledLine(canvas,
                    (float) lineRect[0].getX(), (float) lineRect[0].getY(),
                    (float) (lineRect[0].getX() + offsetLX), (float) lineRect[0].getY(),
                    paint);

            drawScaledLine(canvas,
                    (float) (lineRect[5].getX() - offsetLX), (float) lineRect[5].getY(),
                    (float) lineRect[5].getX(), (float) lineRect[5].getY(),
                    paint);

            gradientShader = new LinearGradient((toViewX(lineRect[2].getX()) + toViewX(lineRect[3].getX())) / 2, toViewY(lineRect[2].getY()),
                    (toViewX(lineRect[0].getX()) + toViewX(lineRect[5].getX())) / 2, toViewY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 0, 223, 252), Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);
            path = new Path();
            paint.setShader(gradientShader);
            path.moveTo(toViewX(lineRect[0].getX()), toViewY(lineRect[0].getY()));
            path.lineTo(toViewX(lbpo.getX()), toViewY(lbpo.getY()));
            path.lineTo(toViewX(rbpo.getX()), toViewY(rbpo.getY()));
            path.lineTo(toViewX(lineRect[5].getX()), toViewY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Thin green outline for one detected vehicle. It uses the corners from getT1 and getBr, in
     * frame coordinates.
     */
    private void drawCarRect(Canvas canvas, AdasRect adasRect) {
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);

        // When the distance is to be shown, the box gets a text label. Otherwise only the
        // rectangle is drawn.
        if (adasRect.isShowDis()) {
            float x1 = (float) adasRect.getT1().getX();
            float y1 = (float) adasRect.getT1().getY();
            float x2 = (float) adasRect.getBr().getX();
            float y2 = (float) adasRect.getBr().getY();
            // The cast truncates toward zero, so an absolute distance of 12.7 becomes the label
            // "12".
            String absDis = (int) adasRect.getAbsDis() + "";

            drawLabeledRect(canvas, x1, y1, x2, y2, paint, absDis);
        } else {
            float x1 = (float) adasRect.getT1().getX();
            float y1 = (float) adasRect.getT1().getY();
            float x2 = (float) adasRect.getBr().getX();
            float y2 = (float) adasRect.getBr().getY();
            drawScaledRect(canvas, x1, y1, x2, y2, paint);
        }
    }

    /**
     * Front-car outline for states 1 and 10. It is 2 px wide and twice as thick as the generic
     * boxes.
     */
    private void drawYellowRect(Canvas canvas, AdasRect adasRect) {
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);

        float x1 = (float) adasRect.getT1().getX();
        float y1 = (float) adasRect.getT1().getY();
        float x2 = (float) adasRect.getBr().getX();
        float y2 = (float) adasRect.getBr().getY();
        drawScaledRect(canvas, x1, y1, x2, y2, paint);
    }

    /**
     * Front-car outline for states 2 and 20, drawn in red at the same 2 px width.
     */
    private void drawRedRect(Canvas canvas, AdasRect adasRect) {
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);

        float x1 = (float) adasRect.getT1().getX();
        float y1 = (float) adasRect.getT1().getY();
        float x2 = (float) adasRect.getBr().getX();
        float y2 = (float) adasRect.getBr().getY();
        drawScaledRect(canvas, x1, y1, x2, y2, paint);
    }

    /**
     * Front-car outline for state 3, drawn in white at the same 2 px width.
     */
    private void drawWhiteRect(Canvas canvas, AdasRect adasRect) {
        paint.reset();
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        float x1 = (float) adasRect.getT1().getX();
        float y1 = (float) adasRect.getT1().getY();
        float x2 = (float) adasRect.getBr().getX();
        float y2 = (float) adasRect.getBr().getY();
        drawScaledRect(canvas, x1, y1, x2, y2, paint);
    }

    //绘制消失点
    private void drawVanishingPoints(Canvas canvas) {
        // Same two crosses as the start of drawBitmap: green at VP_X,VP_Y and red at the temporary
        // point. The arm lengths are fixed in view pixels.
        paint.reset();
        // 绘制消失点
        double vpx = AdasConf.VP_X * scaleX;
        double vpy = AdasConf.VP_Y * scaleY;
        paint.setStrokeWidth(2);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (vpx - 80), (float) (vpy), (float) (vpx + 80), (float) (vpy), paint);
        canvas.drawLine((float) vpx, (float) (vpy - 6), (float) vpx, (float) (vpy + 6), paint);

        // 绘制暂存消失点
        vpx = AdasConf.VP_X_TEMP * scaleX;
        vpy = AdasConf.VP_Y_TEMP * scaleY;
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (vpx - 80), (float) (vpy), (float) (vpx + 80), (float) (vpy), paint);
        canvas.drawLine((float) vpx, (float) (vpy - 6), (float) vpx, (float) (vpy + 6), paint);
    }

    /**
     * Multiplies both endpoints by the per-axis factors. For example, with scaleX 2 and scaleY
     * 1.5, a frame line from (10,20) to (30,40) becomes (20,30) to (60,60).
     */
    private void drawScaledLine(Canvas canvas, float xInit, float yInit, float xFin, float yFin, Paint paint) {
        canvas.drawLine(xInit * scaleX, yInit * scaleY, xFin * scaleX, yFin * scaleY, paint);
    }

    /**
     * Corners are scaled separately on each axis, so boxes follow the same stretch as the lane
     * lines.
     */
    private void drawScaledRect(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        canvas.drawRect(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, paint);
    }

    /**
     * The box is outlined with the caller's paint. Then the shared Paint is reconfigured as the
     * label style: dark red, 15 px, stroke style.
     */
    private void drawLabeledRect(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint, String absDis) {
        canvas.drawRect(x1 * scaleX, y1 * scaleY, x2 * scaleX, y2 * scaleY, paint);
        // When the caller passes the shared Paint, as drawCarRect does, this reset also changes
        // the paint used for the text below.
        this.paint.reset();
        this.paint.setStrokeWidth(2);
        this.paint.setColor(Color.rgb(204, 63, 63));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setTextSize(15);
        // drawText places the baseline at the given point, so the label rises above the box's
        // first corner instead of overlapping the box.
        canvas.drawText(absDis + " m", x1 * scaleX, y1 * scaleY, paint);
    }

    /**
     * Frame-to-view conversion for x. With a frame width of 640 in a 1280-wide view, x 320 maps to
     * 640.
     */
    private float toViewX(double originX) {
        return (float) (originX * scaleX);
    }

    /**
     * Frame-to-view conversion for y, using the vertical factor, which can differ from the
     * horizontal one.
     */
    private float toViewY(double originY) {
        return (float) (originY * scaleY);
    }

    /**
     * Builds the same six-bar marker as drawWarningIconAlt and drawBitmap's state 0, placed
     * relative to VP_X and VP_Y and scaled to the view.
     */
    private void drawWarningIcon(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        float frameVpX = (float) AdasConf.VP_X;
        float frameVpY = (float) AdasConf.VP_Y;
        // 三段车道标记的上下边纵坐标，离消失点越远越长
        float top1 = frameVpY + 30;
        float bottom1 = top1 + 20;
        float top2 = bottom1 + 10;
        float bottom2 = top2 + 40;
        float top3 = bottom2 + 10;
        float bottom3 = top3 + 60;
        // 左侧标记
        float left1 = frameVpX - 25;
        float left2 = left1 - 25 - 12.5f;
        float left3 = left2 - 50 - 12.5f;
        path = new Path();
        path.moveTo(toViewX(left1), toViewY(top1));
        path.lineTo(toViewX(left1 - 15), toViewY(top1));
        path.lineTo(toViewX(left1 - 15 - 25), toViewY(bottom1));
        path.lineTo(toViewX(left1 - 25), toViewY(bottom1));
        path.moveTo(toViewX(left2), toViewY(top2));
        path.lineTo(toViewX(left2 - 15), toViewY(top2));
        path.lineTo(toViewX(left2 - 15 - 50), toViewY(bottom2));
        path.lineTo(toViewX(left2 - 50), toViewY(bottom2));
        path.moveTo(toViewX(left3), toViewY(top3));
        path.lineTo(toViewX(left3 - 15), toViewY(top3));
        path.lineTo(toViewX(left3 - 15 - 75), toViewY(bottom3));
        path.lineTo(toViewX(left3 - 75), toViewY(bottom3));
        // 右侧标记
        float right1 = frameVpX + 25;
        float right2 = right1 + 25 + 12.5f;
        float right3 = right2 + 50 + 12.5f;
        path.moveTo(toViewX(right1), toViewY(top1));
        path.lineTo(toViewX(right1 + 15), toViewY(top1));
        path.lineTo(toViewX(right1 + 15 + 25), toViewY(bottom1));
        path.lineTo(toViewX(right1 + 25), toViewY(bottom1));
        path.moveTo(toViewX(right2), toViewY(top2));
        path.lineTo(toViewX(right2 + 15), toViewY(top2));
        path.lineTo(toViewX(right2 + 15 + 50), toViewY(bottom2));
        path.lineTo(toViewX(right2 + 50), toViewY(bottom2));
        path.moveTo(toViewX(right3), toViewY(top3));
        path.lineTo(toViewX(right3 + 15), toViewY(top3));
        path.lineTo(toViewX(right3 + 15 + 75), toViewY(bottom3));
        path.lineTo(toViewX(right3 + 75), toViewY(bottom3));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Six-bar marker used by drawLaneInfo for state 0. Its offsets match drawWarningIcon, so
     * changing one shape without the others makes them differ.
     */
    private void drawWarningIconAlt(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        float frameVpX = (float) AdasConf.VP_X;
        float frameVpY = (float) AdasConf.VP_Y;
        // 三段车道标记的上下边纵坐标，离消失点越远越长
        float top1 = frameVpY + 30;
        float bottom1 = top1 + 20;
        // Each bar starts 10 frame pixels below the end of the previous one, so the three bars
        // never touch vertically.
        float top2 = bottom1 + 10;
        float bottom2 = top2 + 40;
        float top3 = bottom2 + 10;
        float bottom3 = top3 + 60;
        // 左侧标记
        float left1 = frameVpX - 25;
        float left2 = left1 - 25 - 12.5f;
        float left3 = left2 - 50 - 12.5f;
        path = new Path();
        path.moveTo(toViewX(left1), toViewY(top1));
        path.lineTo(toViewX(left1 - 15), toViewY(top1));
        path.lineTo(toViewX(left1 - 15 - 25), toViewY(bottom1));
        path.lineTo(toViewX(left1 - 25), toViewY(bottom1));
        path.moveTo(toViewX(left2), toViewY(top2));
        path.lineTo(toViewX(left2 - 15), toViewY(top2));
        path.lineTo(toViewX(left2 - 15 - 50), toViewY(bottom2));
        path.lineTo(toViewX(left2 - 50), toViewY(bottom2));
        path.moveTo(toViewX(left3), toViewY(top3));
        path.lineTo(toViewX(left3 - 15), toViewY(top3));
        path.lineTo(toViewX(left3 - 15 - 75), toViewY(bottom3));
        path.lineTo(toViewX(left3 - 75), toViewY(bottom3));
        // 右侧标记
        float right1 = frameVpX + 25;
        // The right bars mirror the left ones around VP_X at the same distances of 25, 87.5 and
        // 162.5.
        float right2 = right1 + 25 + 12.5f;
        float right3 = right2 + 50 + 12.5f;
        path.moveTo(toViewX(right1), toViewY(top1));
        path.lineTo(toViewX(right1 + 15), toViewY(top1));
        path.lineTo(toViewX(right1 + 15 + 25), toViewY(bottom1));
        path.lineTo(toViewX(right1 + 25), toViewY(bottom1));
        path.moveTo(toViewX(right2), toViewY(top2));
        path.lineTo(toViewX(right2 + 15), toViewY(top2));
        path.lineTo(toViewX(right2 + 15 + 50), toViewY(bottom2));
        path.lineTo(toViewX(right2 + 50), toViewY(bottom2));
        path.moveTo(toViewX(right3), toViewY(top3));
        path.lineTo(toViewX(right3 + 15), toViewY(top3));
        path.lineTo(toViewX(right3 + 15 + 75), toViewY(bottom3));
        path.lineTo(toViewX(right3 + 75), toViewY(bottom3));
        // Only the last contour is closed explicitly. The FILL style fills the other five as
        // closed shapes as well.
        path.close();
        canvas.drawPath(path, paint);
    }

}
