/*
 * A transparent TextureView overlay that draws ADAS results over a video frame: two
 * vanishing-point crosshairs, a lane shape chosen by the lane detect state, green boxes for
 * detected vehicles, and a colored box for the front car's warning state. Detection coordinates
 * arrive in frame pixels and are multiplied by scaleX and scaleY, which initScale sets from the
 * surface listener callbacks. Until those callbacks run, both factors stay 0. drawBitmap locks the
 * canvas, clears it, draws in a fixed order and posts it. Every helper shares one Paint and one
 * Path field and resets the Paint first, so draw calls must run one after another.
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

/**
 * 绘制类
 *
 * 绘制车道线，前车警报等图标
 */
public class AdasDrawView3NORMAL extends AdasDrawView {

    /**
     * The single Paint shared by all helpers. Each helper calls reset() before setting its own
     * color, width and style, so a shader or text size left by an earlier shape never carries into
     * the next one.
     */
    private Paint paint = new Paint();//绘画工具

    //图像显示的缩放比例
    private float scaleX;
    /**
     * Both factors are 0 until initScale runs. A frame coordinate times its factor gives view
     * pixels; a 1280-wide frame shown in a 1920-wide view gives scaleX 1.5.
     */
    private float scaleY;

    private float lastScale;

    private MatDrawProcessMan drawProcessMan;

    /**
     * Both shorter constructors delegate to the three-argument one, so configureSurface runs on
     * every construction path.
     */
    public AdasDrawView3NORMAL(Context context) {
        this(context, null);
    }

    public AdasDrawView3NORMAL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * After the superclass is set up, configureSurface registers this view as its own surface
     * listener, which is how initScale gets called.
     */
    public AdasDrawView3NORMAL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSurface();
    }

    private double vpX;
    private double vpY;

    /**
     * The two axes are scaled independently, so the frame is stretched to fill the view rather
     * than letterboxed. For example, a 1280x720 frame in a 1920x1200 view gives scaleX 1.5 and
     * scaleY about 1.667.
     */
    @Override
    public void initScale(int width, int height) {
        float scale;
        // The min picks the factor that fits both dimensions at once. The guard avoids dividing by
        // a non-positive frame height.
        if (AdasConf.IN_FRAME_HEIGHT > 0) {
            scale = Math.min((float) height / (float) AdasConf.IN_FRAME_HEIGHT,
                    (float) width / (float) AdasConf.IN_FRAME_WIDTH);
        }

        // The division happens in float, so a zero frame dimension gives Infinity (or NaN when the
        // view size is also zero) rather than throwing.
        scaleX = (float) width / (AdasConf.IN_FRAME_WIDTH);
        scaleY = (float) height / (AdasConf.IN_FRAME_HEIGHT);
    }


    /**
     * Both the first availability and every later size change recompute the factors, so drawing
     * follows the view's current size.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        initScale(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        initScale(width, height);
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself once it is destroyed.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    /**
     * No work is done per texture frame; redraws happen only when a caller invokes drawBitmap.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * A non-opaque view lets the video underneath show wherever nothing is drawn. Registering the
     * listener feeds the size callbacks that set the scale factors.
     */
    private void configureSurface() {
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    /**
     * Scratch objects replaced on each lane or marker draw; they hold only the most recently built
     * shape.
     */
    private Path path;
    private Shader gradient;

    /**
     * Draw order is crosshairs, then the lane shape, then vehicle boxes, so boxes sit on top of
     * the lane fill. Either argument may be null, and its layer is then skipped.
     */
    @Override
    public void drawBitmap(LdwDetectInfo ldwDetectInfo, CdwDetectInfo cdwDetectInfo) {
        // lockCanvas returns null when the surface is not ready, for example before
        // onSurfaceTextureAvailable. Returning here skips the frame without calling unlock on a
        // canvas that was never locked.
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        // CLEAR mode zeroes color and alpha, wiping the previous frame. Drawing transparent in the
        // default blend mode would leave the old pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.reset();

        // Green crosshair at AdasConf.VP_X/VP_Y. The ±80 and ±6 offsets are added after scaling,
        // so the arms are always 160 by 12 view pixels. With VP (640,360) and scale 1.5, the
        // center is (960,540) and the horizontal arm runs from x 880 to 1040.
        double yell_formatVpX = AdasConf.VP_X;
        double yell_formatVpY = AdasConf.VP_Y;
        double yell_vpX = yell_formatVpX * scaleX;
        double yell_vpY = yell_formatVpY * scaleY;
        //画绿色点
        paint.setStrokeWidth(2);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (yell_vpX - 80), (float) yell_vpY,
                (float) (yell_vpX + 80), (float) yell_vpY, paint);
        canvas.drawLine((float) yell_vpX, (float) (yell_vpY - 6),
                (float) yell_vpX, (float) (yell_vpY + 6), paint);

        // Red crosshair of the same shape at VP_X_TEMP/VP_Y_TEMP. It is drawn second, so it covers
        // the green one where they overlap.
        double ora_formatVpX = AdasConf.VP_X_TEMP;
        double ora_formatVpY = AdasConf.VP_Y_TEMP;
        double ora_vpX = ora_formatVpX * scaleX;
        double ora_vpY = ora_formatVpY * scaleY;
        //画红色点
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (ora_vpX - 80), (float) ora_vpY,
                (float) (80 + ora_vpX), (float) ora_vpY, paint);
        canvas.drawLine((float) ora_vpX, (float) (ora_vpY - 6),
                (float) ora_vpX, (float) (ora_vpY + 6), paint);



        // Every state except 4 reads lineRect[0] through lineRect[5], so the array needs at least
        // six points. State 4 reads only points 0 and 2.
        if (ldwDetectInfo != null) {
            AdasPoint[] lineRect = ldwDetectInfo.lineRect;
            // -1 draws a white outline with a cyan fill. 3 and 30 go to drawLaneByType, 2 and 20
            // go to drawLaneByTypeAlt, and 4 draws one thick white line. 1 draws a green outline
            // with a cyan fill. Any other value draws no lane.
            switch (ldwDetectInfo.getDetectState()) {
                case -1:
                    drawLaneAreaWhite(canvas, lineRect);
                    break;
                case 3:
                    drawLaneByType(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 30:
                    drawLaneByType(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 4:
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(10);
                    // The 10-pixel width is in view pixels; only the endpoints are scaled.
                    drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);
                    break;
                case 2:
                    drawLaneByTypeAlt(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 20:
                    drawLaneByTypeAlt(canvas, lineRect, ldwDetectInfo.getShowType());
                    break;
                case 1:
                    paint.reset();
                    paint.setColor(Color.GREEN);
                    paint.setStrokeWidth(3);
                    // new3 lies 3/5 of the way from point 1 toward point 2, and new4 lies 3/5 of
                    // the way from point 4 toward point 3. For example, with point 1 at (100,700)
                    // and point 2 at (600,400), new3 is (100+500*3/5, 700-300*3/5) = (400,520).
                    AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
                    AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
                    drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
                    drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
                    Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                            lineRect[0].convertPoint().y);
                    // temp_leg is one tenth of the horizontal span from point 0 to point 5. With x
                    // values of 200 and 1000 it is 80, giving short horizontal ticks of 80 frame
                    // pixels running inward from each bottom end.
                    double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
                    drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
                    drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
                    // The gradient runs from the midpoint of points 2 and 3 to the midpoint of
                    // points 0 and 5, in view pixels. It goes from alpha 200 at the first end to
                    // alpha 50 at the second. CLAMP holds the end colors beyond those points.
                    gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                            scaleToY(lineRect[2].getY()),
                            (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                            scaleToY(lineRect[0].getY()),
                            new int[]{Color.argb(200, 0, 223, 252),
                                    Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);

                    // The quad is 0 → new3 → new4 → 5, then closed. After reset the paint style is
                    // FILL, so drawPath fills the quad with the gradient, while the drawLine calls
                    // above stroke regardless of style.
                    path = new Path();
                    paint.setShader(gradient);
                    path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
                    path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
                    path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
                    path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
                    path.close();
                    canvas.drawPath(path, paint);

                    break;
                default:
                    break;
            }
        }
        // Vehicle boxes are drawn last so they cover the lane fill.
        if (cdwDetectInfo != null) {
            drawCdwInfo(canvas, cdwDetectInfo);
        }


        // Posting makes the drawn frame visible. Each successful lockCanvas needs exactly one
        // matching unlock.
        unlockCanvasAndPost(canvas);
    }


    /**
     * 画碰撞预警(前车距离)
     */
    private void drawCdwInfo(Canvas canvas, CdwDetectInfo cdwDetectInfo) {
        // Boxes for every vehicle in carRects appear only when showType is 0 or 1. The front-car
        // box below is drawn for any showType.
        int showType = cdwDetectInfo.getShowType();
        if (showType == 1 || showType == 0) {
            // Each box is a green 5-pixel outline. The paint is reset at the top of each
            // iteration, so text styling from the previous box does not carry over.
            for (int i = 0; i < cdwDetectInfo.carRects.size(); i++) {
                AdasRect rect = cdwDetectInfo.carRects.get(i);
                paint.reset();
                paint.setStrokeWidth(5);
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.STROKE);

                // The text is drawn with its baseline on the box's top edge, so the label
                // "type:<label>score:<score>" sits just above the box's top-left corner.
                if (rect.isShowDis()) {
                    String rect_text = "type:" + rect.getLabel() + "score:" + rect.getScore();
                    float left = (float) rect.getT1().getX();
                    float top = (float) rect.getT1().getY();
                    float right = (float) rect.getBr().getX();
                    float bottom = (float) rect.getBr().getY();
                    float left_scale = left * scaleX;
                    float top_scale = top * scaleY;
                    float right_scale = right * scaleX;
                    float bottom_scale = bottom * scaleY;
                    canvas.drawRect(left_scale, top_scale, right_scale, bottom_scale, paint);
                    paint.reset();
                    paint.setStrokeWidth(2);
                    // With STROKE style and a 2-pixel width, the label glyphs are outlined rather
                    // than filled.
                    paint.setColor(Color.rgb(0xCC, 0x3F, 0x3F));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setTextSize(24);
                    canvas.drawText(rect_text, left_scale, top_scale, paint);
                } else {
                    drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                            (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
                }
            }
        }
        // The front-car state picks the color: 2 or 20 gives red, 1 or 10 gives yellow, and 3
        // gives white. Other values draw nothing. The box is drawn after the loop, so it covers
        // any green box at the same place.
        FrontCarInfo frontCarInfo = cdwDetectInfo.getFrontCarInfo();
        if (frontCarInfo != null) {
            // For the five drawing states the helpers read rect's corners, so rect must be
            // non-null in those states.
            AdasRect rect = frontCarInfo.getCarRect();
            int frontCarStateType = frontCarInfo.getFrontCarStateType();

            switch (frontCarStateType) {
                case 2:
                case 20:
                    drawRedRect(canvas, rect);
                    break;
                case 1:
                case 10:
                    drawYellowRect(canvas, rect);
                    break;
                case 3:
                    drawWhiteRect(canvas, rect);
                    break;
            }
        }

    }

    /**
     * 画车道线
     */
    private void drawLdwInfo(Canvas canvas, LdwDetectInfo ldwDetectInfo) {
        AdasPoint[] lineRect = ldwDetectInfo.lineRect;
        switch (ldwDetectInfo.getDetectState()) {
            case -1:
                drawLaneAreaWhite(canvas, lineRect);
                break;
            case 3:
                drawLaneByType(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            case 30:
                drawLaneByType(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            case 4:
                paint.reset();
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(10);
                drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);
                break;
            case 2:
                drawLaneByTypeAlt(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            case 20:
                drawLaneByTypeAlt(canvas, lineRect, ldwDetectInfo.getShowType());
                break;
            // Gives the same geometry and colors as drawLaneAreaAlt: green outline, bottom ticks
            // and a cyan gradient fill.
            case 1:
                paint.reset();
                paint.setColor(Color.GREEN);
                paint.setStrokeWidth(3);
                AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
                AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
                drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
                drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
                Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                        lineRect[0].convertPoint().y);
                double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
                drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
                drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
                gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                        scaleToY(lineRect[2].getY()),
                        (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                        scaleToY(lineRect[0].getY()),
                        new int[]{Color.argb(200, 0, 223, 252),
                                Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);

                path = new Path();
                paint.setShader(gradient);
                path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
                path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
                path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
                path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
                path.close();
                canvas.drawPath(path, paint);
                break;
            default:
                break;
        }
    }

    /**
     * Draws one 10-pixel white line from point 0 to point 2, matching detect state 4.
     */
    private void drawLaneArea(Canvas canvas, AdasPoint[] lineRect) {
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);

        drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) lineRect[2].getX(), (float) lineRect[2].getY(), paint);
    }

    /**
     * Draws the green outline from point 0 up to new3 and from new4 down to point 5, adds the
     * inward ticks at both bottom ends, and fills the quad with the cyan gradient.
     */
    private void drawLaneAreaAlt(Canvas canvas, AdasPoint[] lineRect) {
        paint.reset();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);
        AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
        AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
        drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
        drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
        Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                lineRect[0].convertPoint().y);
        double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
        drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
        drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
        gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                scaleToY(lineRect[2].getY()),
                (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                scaleToY(lineRect[0].getY()),
                new int[]{Color.argb(200, 0, 223, 252),
                        Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);

        path = new Path();
        paint.setShader(gradient);
        path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
        path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
        path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
        path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Same geometry as drawLaneAreaAlt, but with a white 3-pixel outline. The fill keeps the cyan
     * gradient.
     */
    private void drawLaneAreaWhite(Canvas canvas, AdasPoint[] lineRect) {
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
        AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
        drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
        drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
        Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                lineRect[0].convertPoint().y);
        double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
        drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
        drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
        gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                scaleToY(lineRect[2].getY()),
                (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                scaleToY(lineRect[0].getY()),
                new int[]{Color.argb(200, 0, 223, 252),
                        Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);

        path = new Path();
        paint.setShader(gradient);
        path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
        path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
        path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
        path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * When showType is 1, the segment and tick from point 0 are green and those ending at point 5
     * are red, with a red fill. Any other showType draws all lines green with a cyan fill.
     */
    private void drawLaneByType(Canvas canvas, AdasPoint[] lineRect, int showType) {
        paint.reset();

        if (showType == 1) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3);
            AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
            AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
            // Each drawLine takes the paint's color at the moment of the call, so the color is
            // switched between the two sides.
            paint.setColor(Color.RED);
            drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                    lineRect[0].convertPoint().y);
            double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
            paint.setColor(Color.RED);
            drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            // Red gradient fading from alpha 200 at the far end to 50 at the bottom edge.
            gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                    scaleToY(lineRect[2].getY()),
                    (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                    scaleToY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 255, 0, 0),
                            Color.argb(50, 255, 0, 0)}, null, Shader.TileMode.CLAMP);

            path = new Path();
            // The shader is set only after the lines are drawn, because a paint with a shader
            // ignores its color. Setting it earlier would paint the lines with the gradient too.
            paint.setShader(gradient);
            path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
            path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
            path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
            path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3);
            AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
            AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
            drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                    lineRect[0].convertPoint().y);
            double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
            drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                    scaleToY(lineRect[2].getY()),
                    (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                    scaleToY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 0, 223, 252),
                            Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);

            path = new Path();
            paint.setShader(gradient);
            path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
            path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
            path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
            path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Mirror of drawLaneByType. When showType is 1, the side from point 0 is red and the side
     * ending at point 5 is green, with a red fill. Otherwise it draws the green-and-cyan shape.
     */
    private void drawLaneByTypeAlt(Canvas canvas, AdasPoint[] lineRect, int showType) {
        paint.reset();
        if (showType == 1) {
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3);
            AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
            AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                    lineRect[0].convertPoint().y);
            double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
            paint.setColor(Color.RED);
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
            paint.setColor(Color.GREEN);
            drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                    scaleToY(lineRect[2].getY()),
                    (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                    scaleToY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 255, 0, 0),
                            Color.argb(50, 255, 0, 0)}, null, Shader.TileMode.CLAMP);

            path = new Path();
            paint.setShader(gradient);
            path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
            path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
            path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
            path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        } else {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(3);
            AdasPoint new3 = new AdasPoint(lineRect[1].getX() + (-lineRect[1].getX() + lineRect[2].getX()) * 3 / 5, lineRect[1].getY() + (-lineRect[1].getY() + lineRect[2].getY()) * 3 / 5);
            AdasPoint new4 = new AdasPoint(lineRect[4].getX() + (-lineRect[4].getX() + lineRect[3].getX()) * 3 / 5, lineRect[4].getY() + (-lineRect[4].getY() + lineRect[3].getY()) * 3 / 5);
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) new3.getX(), (float) new3.getY(), paint);
            drawScaledLine(canvas, (float) new4.getX(), (float) new4.getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            Point list_vp = new Point((double) (lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 2,
                    lineRect[0].convertPoint().y);
            double temp_leg = (-lineRect[0].convertPoint().x + lineRect[5].convertPoint().x) / 10;
            drawScaledLine(canvas, (float) lineRect[0].getX(), (float) lineRect[0].getY(), (float) (lineRect[0].getX() + temp_leg), (float) lineRect[0].getY(), paint);
            drawScaledLine(canvas, (float) (lineRect[5].getX() - temp_leg), (float) lineRect[5].getY(), (float) lineRect[5].getX(), (float) lineRect[5].getY(), paint);
            gradient = new LinearGradient(((scaleToX(lineRect[2].getX())) + (scaleToX(lineRect[3].getX()))) / 2,
                    scaleToY(lineRect[2].getY()),
                    (scaleToX(lineRect[0].getX()) + scaleToX(lineRect[5].getX())) / 2,
                    scaleToY(lineRect[0].getY()),
                    new int[]{Color.argb(200, 0, 223, 252),
                            Color.argb(50, 0, 223, 252)}, null, Shader.TileMode.CLAMP);

            path = new Path();
            paint.setShader(gradient);
            path.moveTo(scaleToX(lineRect[0].getX()), scaleToY(lineRect[0].getY()));
            path.lineTo(scaleToX(new3.getX()), scaleToY(new3.getY()));
            path.lineTo(scaleToX(new4.getX()), scaleToY(new4.getY()));
            path.lineTo(scaleToX(lineRect[5].getX()), scaleToY(lineRect[5].getY()));
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Same per-vehicle drawing as the loop body in drawCdwInfo: a green outline, plus a text label
     * above it when isShowDis is true.
     */
    private void drawCarRect(Canvas canvas, AdasRect rect) {
        paint.reset();
        paint.setStrokeWidth(5);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        if (rect.isShowDis()) {
            String rect_text = "type:" + rect.getLabel() + "score:" + rect.getScore();
            float left = (float) rect.getT1().getX();
            float top = (float) rect.getT1().getY();
            float right = (float) rect.getBr().getX();
            float bottom = (float) rect.getBr().getY();
            float left_scale = left * scaleX;
            float top_scale = top * scaleY;
            float right_scale = right * scaleX;
            float bottom_scale = bottom * scaleY;
            canvas.drawRect(left_scale, top_scale, right_scale, bottom_scale, paint);
            paint.reset();
            paint.setStrokeWidth(2);
            paint.setColor(Color.rgb(0xCC, 0x3F, 0x3F));
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(24);
            canvas.drawText(rect_text, left_scale, top_scale, paint);
        } else {
            drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                    (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
        }

    }

    /**
     * Yellow, red and white variants differ only in color. Each draws a 5-pixel outline through
     * drawScaledRect, with the corners taken from getT1 and getBr.
     */
    private void drawYellowRect(Canvas canvas, AdasRect rect) {
        paint.reset();
        paint.setStrokeWidth(5);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
    }

    private void drawRedRect(Canvas canvas, AdasRect rect) {
        paint.reset();
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
    }

    private void drawWhiteRect(Canvas canvas, AdasRect rect) {
        paint.reset();
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        drawScaledRect(canvas, (float) rect.getT1().getX(), (float) rect.getT1().getY(),
                (float) rect.getBr().getX(), (float) rect.getBr().getY(), paint);
    }

    /**
     * 画消失点
     */
    private void drawVanishingPoint(Canvas canvas) {

        paint.reset();
        double yell_formatVpX = AdasConf.VP_X;
        double yell_formatVpY = AdasConf.VP_Y;
        double yell_vpX = yell_formatVpX * scaleX;
        double yell_vpY = yell_formatVpY * scaleY;
        //画绿色点
        paint.setStrokeWidth(2);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (yell_vpX - 80), (float) yell_vpY,
                (float) (yell_vpX + 80), (float) yell_vpY, paint);
        canvas.drawLine((float) yell_vpX, (float) (yell_vpY - 6),
                (float) yell_vpX, (float) (yell_vpY + 6), paint);

        double ora_formatVpX = AdasConf.VP_X_TEMP;
        double ora_formatVpY = AdasConf.VP_Y_TEMP;
        double ora_vpX = ora_formatVpX * scaleX;
        double ora_vpY = ora_formatVpY * scaleY;
        //画红色点
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) (ora_vpX - 80), (float) ora_vpY,
                (float) (80 + ora_vpX), (float) ora_vpY, paint);
        canvas.drawLine((float) ora_vpX, (float) (ora_vpY - 6),
                (float) ora_vpX, (float) (ora_vpY + 6), paint);
    }

    /**
     * Scales each endpoint by its own axis factor and leaves the stroke width unscaled. At scale
     * 1.5 by 1.667, the point (100,200) maps to (150, about 333).
     */
    private void drawScaledLine(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        canvas.drawLine(startX * scaleX, startY * scaleY, endX * scaleX, endY * scaleY, paint);
    }

    /**
     * Scales the corners the same way as drawScaledLine; the top-left corner comes from getT1 and
     * the bottom-right from getBr.
     */
    private void drawScaledRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(left * scaleX, top * scaleY, right * scaleX, bottom * scaleY, paint);
    }

    /**
     * The parameter paint shadows the field. The rectangle and drawText use the parameter, while
     * the reset and red text styling go to the field. The styling reaches the label only when the
     * caller passes the field itself.
     */
    private void drawLabeledRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint, String label) {
        float scaledLeft = left * scaleX;
        float scaledTop = top * scaleY;
        canvas.drawRect(scaledLeft, scaledTop, right * scaleX, bottom * scaleY, paint);

        this.paint.reset();
        this.paint.setStrokeWidth(2);
        this.paint.setColor(Color.rgb(0xCC, 0x3F, 0x3F));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setTextSize(24);
        canvas.drawText(label, scaledLeft, scaledTop, paint);
    }

    /**
     * Returns float because Path and LinearGradient take float coordinates, while AdasPoint values
     * are cast from their getters.
     */
    private float scaleToX(double value) {
        return (float) (value * scaleX);
    }

    private float scaleToY(double value) {
        return (float) (value * scaleY);
    }

    // 在消失点两侧各画三段逐渐变宽的车道虚线
    private void drawSideMarkers(Canvas canvas) {
        // FILL style fills each dash quad. Filling also closes every open subpath implicitly, so
        // only the final one needs path.close().
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // The vanishing point stays in frame coordinates here, and every vertex is scaled with
        // scaleToX/scaleToY, so the dashes scale with the view, unlike the crosshair arms.
        float centerX = (float) AdasConf.VP_X;
        float centerY = (float) AdasConf.VP_Y;

        // With VP (640,360), the first left dash is (615,390) → (600,390) → (575,410) → (590,410).
        // That is a 15-wide parallelogram, 20 tall, whose bottom shifts 25 outward.
        float leftStart1 = centerX - 25;
        float top1 = centerY + 30;
        float leftEnd1 = leftStart1 - 15;
        float bottom1 = top1 + 20;
        float leftBottom1 = leftStart1 - 25;
        path = new Path();
        path.moveTo(scaleToX(leftStart1), scaleToY(top1));
        path.lineTo(scaleToX(leftEnd1), scaleToY(top1));
        path.lineTo(scaleToX(leftEnd1 - 25), scaleToY(bottom1));
        path.lineTo(scaleToX(leftBottom1), scaleToY(bottom1));

        // Dash 2 starts 10 lower and 12.5 further out. With VP (640,360) it runs from (577.5,420)
        // to (562.5,420) across the top and from (512.5,460) to (527.5,460) across the bottom. It
        // is 40 tall and shifts 50.
        float leftStart2 = leftBottom1 - 12.5f;
        float top2 = bottom1 + 10;
        float leftEnd2 = leftStart2 - 15;
        float bottom2 = top2 + 40;
        float leftBottom2 = leftStart2 - 50;
        path.moveTo(scaleToX(leftStart2), scaleToY(top2));
        path.lineTo(scaleToX(leftEnd2), scaleToY(top2));
        path.lineTo(scaleToX(leftEnd2 - 50), scaleToY(bottom2));
        path.lineTo(scaleToX(leftBottom2), scaleToY(bottom2));

        // Dash 3 is 60 tall and shifts 75. Every dash slants 1.25 outward per unit down, and each
        // 12.5 step matches a 10 gap at that slope, so all three inner edges lie on one line. With
        // VP (640,360) dash 3 spans y 470 to 530.
        float leftStart3 = leftBottom2 - 12.5f;
        float top3 = bottom2 + 10;
        float leftEnd3 = leftStart3 - 15;
        float bottom3 = top3 + 60;
        path.moveTo(scaleToX(leftStart3), scaleToY(top3));
        path.lineTo(scaleToX(leftEnd3), scaleToY(top3));
        path.lineTo(scaleToX(leftEnd3 - 75), scaleToY(bottom3));
        path.lineTo(scaleToX(leftStart3 - 75), scaleToY(bottom3));

        // The right side mirrors the left with the signs flipped and reuses top1–top3 and
        // bottom1–bottom3, so the dashes on both sides share the same rows.
        float rightStart1 = centerX + 25;
        float rightEnd1 = rightStart1 + 15;
        float rightBottom1 = rightStart1 + 25;
        path.moveTo(scaleToX(rightStart1), scaleToY(top1));
        path.lineTo(scaleToX(rightEnd1), scaleToY(top1));
        path.lineTo(scaleToX(rightEnd1 + 25), scaleToY(bottom1));
        path.lineTo(scaleToX(rightBottom1), scaleToY(bottom1));

        float rightStart2 = rightBottom1 + 12.5f;
        float rightEnd2 = rightStart2 + 15;
        float rightBottom2 = rightStart2 + 50;
        path.moveTo(scaleToX(rightStart2), scaleToY(top2));
        path.lineTo(scaleToX(rightEnd2), scaleToY(top2));
        path.lineTo(scaleToX(rightEnd2 + 50), scaleToY(bottom2));
        path.lineTo(scaleToX(rightBottom2), scaleToY(bottom2));

        float rightStart3 = rightBottom2 + 12.5f;
        float rightEnd3 = rightStart3 + 15;
        path.moveTo(scaleToX(rightStart3), scaleToY(top3));
        path.lineTo(scaleToX(rightEnd3), scaleToY(top3));
        path.lineTo(scaleToX(rightEnd3 + 75), scaleToY(bottom3));
        path.lineTo(scaleToX(rightStart3 + 75), scaleToY(bottom3));
        // Everything is accumulated in one path, so all six dashes are drawn with a single
        // drawPath call in white.
        path.close();
        canvas.drawPath(path, paint);
    }

}
