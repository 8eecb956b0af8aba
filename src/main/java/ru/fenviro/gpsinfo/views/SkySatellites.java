/*
 * Draws a round sky chart of GPS satellites: a shaded disc with dashed rings, twelve 30-degree
 * spokes and bearing labels, then one coloured, numbered disc per satellite. onSizeChanged works
 * out the circle diameter and margin from the view size, and onDraw reads those fields on every
 * frame. setSatellites and setOrientation only store values. Each frame picks them up, because
 * onDraw schedules the next redraw about 33 ms later. The grid rotation in curGrad moves at most 2
 * degrees per frame toward the heading, so the chart turns gradually, and satellites are placed
 * with the same rotation as the grid.
 */
package ru.fenviro.gpsinfo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import ru.fenviro.gpsinfo.R;
import ru.fenviro.gpsinfo.data.Application;

public class SkySatellites extends View{
	
	/**
	 * Context used for resource lookups in onDraw; every constructor sets it, and onDraw draws
	 * nothing while it is null.
	 */
	private Context _mpContext = null;
	private int canvasW = 0;
	private int canvasH = 0;
	/**
	 * Circle diameter in pixels: the smaller view side minus a margin on both sides.
	 */
	private int canwasMin = 0;
	/**
	 * One fifteenth of the smaller view side; it leaves room outside the circle for bearing labels
	 * and edge satellites, and also scales the text and satellite disc sizes.
	 */
	private int canvasPaddings = 0;
	/**
	 * Heading in degrees from setOrientation; onDraw turns it into the grid's target angle.
	 */
	public float nowDegrees = 0;
	/**
	 * Grid rotation actually drawn, in whole degrees; it survives between frames so the rotation
	 * can approach the target step by step.
	 */
	private int curGrad = 0;
	/**
	 * List read on every frame; while it is null no satellites are drawn.
	 */
	public ArrayList<GpsSatellite> satellites = null;
		
	/**
	 * The two-argument form is the one Android's layout inflater calls for a view declared in XML.
	 */
	public SkySatellites(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this._mpContext = context;
  	}
	
	public SkySatellites(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this._mpContext = context;
    }
	
	public SkySatellites(Context context) {
		super(context);
		this._mpContext = context;
	 }
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up on the next
	 * frame without another call.
	 */
	public void setSatellites(ArrayList<GpsSatellite> _satellites){
		satellites = _satellites;
	}	
	
	/**
	 * Only stores the value; the grid reaches it gradually over later frames.
	 */
	public void setOrientation(float NowOrientation){
		nowDegrees = NowOrientation;
	}
		
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		// запишем текущие размеры
		canvasW = w;
		canvasH = h;
		// минимальный из них диаметр круга		
		canwasMin = canvasW;
		// Example: a 480 x 800 view gives minimum 480, padding 480 / 15 = 32 and diameter 480 - 64
		// = 416.
		if(canvasH < canvasW)
			canwasMin = canvasH;
		// получим паддинги, чтобы спутник было видно
		canvasPaddings = canwasMin / 15;
		// круг станет меньше на паддинги
		canwasMin = canwasMin -  canvasPaddings * 2;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
				
		// Queues the next redraw about 33 ms ahead, roughly 30 frames per second; this keeps the
		// rotation animation and satellite updates running without any outside invalidate call,
		// and it runs even when the context check below skips drawing.
		postInvalidateDelayed(33);
		
		if(_mpContext != null){	
			
			// выровнять границы
			int horisontalCnt = (canvasW - canwasMin - canvasPaddings * 2) /2;
			
			//рисуем основу
			Paint backGr = new Paint();			
			// The centre is (canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 +
			// canvasPaddings); horisontalCnt centres the circle across the width only, and
			// vertically it sits canvasPaddings below the top. For an 800 x 480 view: diameter
			// 416, padding 32, horisontalCnt (800 - 416 - 64) / 2 = 160, centre (400, 240). The
			// gradient runs from the lighter blue at the centre to the darker blue at the rim.
			RadialGradient gradient = new RadialGradient(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings, 
					canwasMin/2, new int[] { Color.rgb(0, 12, 102),  Color.rgb(0, 7, 59) }, new float[] {
			                    0, 1 }, Shader.TileMode.CLAMP
			                    );
			backGr.setShader(gradient);
			backGr.setAntiAlias(true);
			// The filled disc goes first so the rings, spokes and satellites drawn later appear on
			// top of it.
			canvas.drawCircle(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings, canwasMin/2, backGr);
			

			//рисуем линию окружности
			Paint backCircle = new Paint();
			backCircle.setStrokeWidth(1);
			backCircle.setARGB(100, 255, 255, 255);
			backCircle.setStyle(Paint.Style.STROKE);
			backCircle.setAntiAlias(true);			
			canvas.drawCircle(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings, canwasMin/2, backCircle);
			
			//рисум вторую окружность
			Paint secCircle = new Paint();
			secCircle.setStrokeWidth(1);
			secCircle.setARGB(100, 255, 255, 255);
			secCircle.setStyle(Paint.Style.STROKE);
			secCircle.setPathEffect(new DashPathEffect(new float[]{5,5}, 0));
			secCircle.setAntiAlias(true);
			// Integer division: with radius 208 this ring is 208/3*2 = 138 and the next one 208/3
			// = 69, so rings can sit slightly inside the exact thirds.
			canvas.drawCircle(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings, canwasMin/2/3*2, secCircle);
			
			//рисум третью окружность
			Paint thrdCircle = new Paint();
			thrdCircle.setStrokeWidth(1);
			thrdCircle.setARGB(100, 255, 255, 255);
			thrdCircle.setStyle(Paint.Style.STROKE);		
			thrdCircle.setPathEffect(new DashPathEffect(new float[]{5,5}, 0));
			thrdCircle.setAntiAlias(true);
			canvas.drawCircle(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings, canwasMin/2/3, thrdCircle);

			// рисуем центральную полную окружность
			Paint centrCircle = new Paint();
			centrCircle.setStrokeWidth(1);
			centrCircle.setARGB(100, 255, 255, 255);	
			centrCircle.setAntiAlias(true);
			// No style is set here, so the default fill gives a solid 5-pixel dot at the centre.
			canvas.drawCircle(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings, 5, centrCircle);			
			// рисум сектора
			Paint linesCrd = new Paint();
			linesCrd.setStrokeWidth(1);
			linesCrd.setARGB(100, 255, 255, 255);		
			linesCrd.setStyle(Paint.Style.STROKE);
			linesCrd.setAntiAlias(true);
			linesCrd.setPathEffect(new DashPathEffect(new float[]{5,5}, 0));
			
			// поворот сетки плавно догоняет текущую ориентацию
			
			if(Math.abs(curGrad - (0 - nowDegrees - 90)) > 3){
				if(curGrad > 0 - nowDegrees - 90)
					curGrad -= 2;
				else
					curGrad += 2;
					
			}
			
			
			// Twelve spokes from the centre to the rim, every 30 degrees starting at curGrad; each
			// moveTo returns to the centre so every lineTo starts a separate segment, and the
			// whole path is stroked once with the dashed paint.
			Path mPath = new Path(); 
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 0))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 0))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 30))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 30))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 60))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 60))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 90))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 90))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 120))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 120))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 150))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 150))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 180))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 180))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 210))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 210))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 240))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 240))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 270))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 270))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 300))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 300))) + canwasMin/2 + canvasPaddings);
			mPath.moveTo(canwasMin/2 + canvasPaddings + horisontalCnt, canwasMin/2 + canvasPaddings);
			mPath.lineTo((float) (canwasMin/2 * Math.cos(Math.toRadians(curGrad + 330))) + canwasMin/2 + canvasPaddings + horisontalCnt, (float) (canwasMin/2 * Math.sin(Math.toRadians(curGrad + 330))) + canwasMin/2 + canvasPaddings);		

			canvas.drawPath(mPath, linesCrd);
			
			// рисуем градусы
			Paint graduses = new Paint();
			graduses.setAntiAlias(true);
			graduses.setColor(_mpContext.getResources().getColor(R.color.gradusesText));
			// Label size is 0.6 of the margin, e.g. a 32 px margin gives 19.2 px text.
			graduses.setTextSize((float) (canvasPaddings * 0.6));
			Rect textGradBounds = new Rect();
			
			graduses.getTextBounds("N", 0, 1, textGradBounds);
			// Labels sit 0.6 margin outside the rim on the same angle as their spoke;
			// horisontalCnt is added only when the text is drawn.
			float txX = (float) ((canwasMin/2 + canvasPaddings * 0.6) * Math.cos(Math.toRadians(curGrad + 0)) + canwasMin/2 + canvasPaddings);
			float txY = (float) ((canwasMin/2 + canvasPaddings * 0.6) * Math.sin(Math.toRadians(curGrad + 0)) + canwasMin/2 + canvasPaddings);
			// Shifting left by half the text width and down by half its height centres the text
			// box, not the baseline start, on the point; both halves use integer division.
			txX = txX - (float)(textGradBounds.width() / 2);
			txY = txY + (float)(textGradBounds.height() / 2);
			canvas.drawText("N", txX + horisontalCnt, txY, graduses); 
			
			// A double counter feeds Math.toRadians directly, and the int cast gives labels "30"
			// through "330"; bearing 0 has the "N" drawn above instead of a number.
			for(double igrd = 30; igrd <= 330; igrd += 30){
				graduses.getTextBounds(String.valueOf((int) igrd), 0, String.valueOf((int) igrd).length(), textGradBounds);
				txX = (float) ((canwasMin/2 + canvasPaddings * 0.6) * Math.cos(Math.toRadians(curGrad + igrd)) + canwasMin/2 + canvasPaddings);
				txY = (float) ((canwasMin/2 + canvasPaddings * 0.6) * Math.sin(Math.toRadians(curGrad + igrd)) + canwasMin/2 + canvasPaddings);
				txX = txX - (float)(textGradBounds.width() / 2);
				txY = txY + (float)(textGradBounds.height() / 2);
				canvas.drawText(String.valueOf((int) igrd), txX + horisontalCnt, txY, graduses); 
			}
			
			// нарисуем спутники
			if(satellites != null){
				for(int i = 0; i < satellites.size(); i++){
					Paint satPaint = new Paint();
					satPaint.setAntiAlias(true);							
					satPaint.setColor(_mpContext.getResources().getColor(R.color.signal010));
					// Thresholds are checked in ascending order without else, so the last one
					// passed wins: SNR 35 passes 10, 20 and 30 and ends with signal5060, while SNR
					// 10 or less keeps signal010. Above 70 every branch sets the same colour.
					if(satellites.get(i).getSnr() > 10)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal1020));
					if(satellites.get(i).getSnr() > 20)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal2030));
					if(satellites.get(i).getSnr() > 30)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal5060));
					if(satellites.get(i).getSnr() > 40)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal6070));
					if(satellites.get(i).getSnr() > 50)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal7080));
					if(satellites.get(i).getSnr() > 60)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal8090));
					if(satellites.get(i).getSnr() > 70)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal90100));
					if(satellites.get(i).getSnr() > 80)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal90100));
					if(satellites.get(i).getSnr() > 90)
						satPaint.setColor(Application.getInstance().getColorU(R.color.signal90100));
					// Applied after setColor, which also sets alpha, so every disc is drawn at 200
					// of 255 opacity whatever colour was picked.
					satPaint.setAlpha(200);
					
					// расстояние от центра по углу места, направление по азимуту с учётом поворота
					double rast = ((90.0f - satellites.get(i).getElevation()) * (canwasMin/2) / 90.0f);
					// rast = (90 - elevation) * radius / 90 puts the zenith at the centre and the
					// horizon at the rim; elevation 45 on radius 208 gives 104. Adding curGrad to
					// the azimuth uses the grid's rotation, so azimuth 0 lands on the N label.
					float xa = (float) (rast*Math.cos(Math.toRadians(satellites.get(i).getAzimuth()+curGrad)));
					float ya = (float) (rast*Math.sin(Math.toRadians(satellites.get(i).getAzimuth()+curGrad)));
					
					// For satellites used in the fix, a disc 3 px larger in the fixed colour is
					// drawn first; the signal disc then covers its middle, leaving a 3 px ring.
					if(satellites.get(i).usedInFix()){
						Paint strokePaint = new Paint();
						strokePaint.setAntiAlias(true);							
						strokePaint.setColor(Application.getInstance().getColorU(R.color.signalFixed));
						canvas.drawCircle(canwasMin/2 + xa + canvasPaddings + horisontalCnt, canwasMin/2 + ya + canvasPaddings, (float) (canvasPaddings * 0.8 + 3), strokePaint);
					}
					
					// Disc radius is 0.8 of the margin, so a satellite near the horizon extends
					// into the margin outside the circle.
					canvas.drawCircle(canwasMin/2 + xa + canvasPaddings + horisontalCnt, canwasMin/2 + ya + canvasPaddings, (float) (canvasPaddings * 0.8), satPaint);
					
					// подпишем номер спутника					
					Paint idPaint = new Paint();
					idPaint.setAntiAlias(true);
					idPaint.setColor(Application.getInstance().getColorU(R.color.satteliteIdText));
					idPaint.setTextSize((float) (canvasPaddings * 0.8));
					Rect textBounds = new Rect();					
					// "%02d" pads the PRN to two digits, e.g. 5 becomes "05", and the bounds are
					// measured on that same string so it can be centred.
					idPaint.getTextBounds(String.format("%02d", satellites.get(i).getPrn()), 0, String.format("%02d", satellites.get(i).getPrn()).length(), textBounds);					  
					
					// Same centring as the bearing labels: half the width left and half the height
					// down from the disc centre.
					canvas.drawText(String.format("%02d", satellites.get(i).getPrn()), 
									canwasMin/2 + xa + canvasPaddings - (textBounds.width() / 2) + horisontalCnt,
									canwasMin/2 + ya + canvasPaddings + (textBounds.height() / 2),
									idPaint);
				}
			}
				
		}		
	}
		
}
