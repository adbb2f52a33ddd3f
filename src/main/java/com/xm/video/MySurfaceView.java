/*
 * Shows one channel of H.264 video and turns touches on it into callbacks. startPlay schedules
 * FrameTask on an executor, and each tick runs decodeFrame. decodeFrame pulls compressed data from
 * NetSdk, reopens the native decoder through VideoDecoder when width, height or rate change, and
 * feeds in the bytes. Each decoded picture calls onFrameSizeChanged, which posts a draw message so
 * drawFrame paints on the handler's thread. The int field state gates all of this, and
 * wndTouchType chooses between drag-direction reports, an add overlay and a play button on the
 * idle image.
 */
package com.xm.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.xm.NetSdk;
import com.xm.audio.AudioManager2;
import com.xm.util.Holder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback,
																View.OnTouchListener, FrameSizeListener{
	private NetSdk sdk;
	private Context context;
	int channel;
	/**
	 * Playback state shared by the decode thread and the drawing code: 0 after a stop, 1 after
	 * startPlay, 6 after the decoder is reopened, 2 once drawFrame has run; 3, 4 and 5 are only
	 * tested in this class, never set.
	 */
	public int state = 0;
	
	/**
	 * The context must be non-null, because init reads the audio service from it.
	 */
	public MySurfaceView(Context context ,int aChannel) {
		super(context);
		if (context != null) {
			this.context = context;
		}
		this.channel = aChannel;
		sdk = NetSdk.getInstance();
		init();
	}
	private void init() {
		// Registering the callback lets surfaceCreated, surfaceChanged and surfaceDestroyed below
		// set up touch handling and toggle noDraw.
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);	
		

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);
		path = new Path();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Volume as a truncated 0 to 10 level: 7 of 15 gives 0.467 * 10 = 4.67, stored as 4.
		float k1 = (float) currentVolume / maxVolume;
		double k2 = k1 * 10.0;
		
		volumeLevel =(int) (k2);
		// Scratch buffer of 640 * 480 = 307200 bytes passed to getVData; decodeData clamps its
		// read length to this size.
		frameData = new byte[640 * 480];
		extraInfo = new int[6];
		
		this.audioController = AudioManager2.getInstance();
		this.decoder = new VideoDecoder();
		// The decoder reports each decoded picture back through onFrameSizeChanged on this view.
		this.decoder.setFrameListener(this);
	}
	private Bitmap overlayPressedBitmap;
	private Bitmap overlayBitmap;
	
	private int overlayX;
	private int overlayY;
	
	private Bitmap idleBitmap;
	private int idleX;
	private int idleY;
	
	private AudioManager audioManager;
	private float touchStartY;
	private float touchStartX;
	private Path path;
	private Paint paint;

	private int volumeLevel;

	private int currentVolume;
	private int maxVolume;
	
	/**
	 * Direction code of the last classified drag; -1 until onTouchMove sets one.
	 */
	private int touchDirection = -1;
	private AudioManager2 audioController;
	private boolean hasIdleImage;
	private int viewWidth;
	private int viewHeight;
	private GestureDetector gestureDetector;
	/**
	 * While this is 2, a read that returns no data makes decodeFrame end playback.
	 */
	private int playbackDownloadState;
	/**
	 * Size the bitmap was built for; the stop methods zero it, so the next decoded picture always
	 * rebuilds the bitmap and re-wraps the newly allocated output array.
	 */
	private int streamWidth = 1920;
	private int streamHeight = 1080;
	
	private boolean overlayVisible;
	/**
	 * Set while the surface is destroyed, so onFrameSizeChanged stops posting draw messages.
	 */
	private boolean noDraw;
	private int touchMode;
	private Holder recorder;
	/**
	 * Chooses touch handling in onTouchEvent: 1 drag directions, 2 add overlay, 0 play button on
	 * the idle image.
	 */
	private int wndTouchType;
	private int rate = 0;
	
	/**
	 * Decode ticks per second; the executor period is 1000 / frameRate ms, so 100 gives 10 ms and
	 * 25 gives 40 ms.
	 */
	int frameRate = 100;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Single-thread scheduler running frameTask; after a decoder reopen, handler message 0
	 * replaces it.
	 */
	ScheduledExecutorService executor;
	/**
	 * Wraps the decoder's output array, so decoded pixels are read here without a copy.
	 */
	private ByteBuffer frameBuffer;
	private Matrix matrix;
	private Bitmap frameBitmap;
	private float scaleX;
	private float scaleY;
	
	/**
	 * Filled by getVData and read as [0] width, [1] height, [2] rate, [3] data length and [4]
	 * playback position.
	 */
	private int[] frameInfo;
	private PlayBackPosListener playBackPosListener;
	private byte[] frameData;
	private int[] extraInfo;
	
	private PlayStateListener playStateListener;
	DoubleTapListener doubleTapListener;
	SingleTapListener singleTapListener;
	FrameTask frameTask;
	
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	String filePath = "/sdcard/MyH264.h264";
	File file = new File(filePath);
	/**
	 * The Handler binds to the Looper of the thread that builds this view, so draws and executor
	 * restarts run there.
	 */
	private Handler handler= new SurfaceMessageHandler(this);

	private PlayClickListener playListener;


	private VideoDecoder decoder;

	private SurfaceHolder surfaceHolder;

	private AddClickListener addListener;

	
	
	
	private void onTouchDown(float aX,float aY){
		touchStartX = aX; 
		touchStartY = aY;
		}
	/**
	 * Classifies the drag from the touch-down point into one of eight codes and reports it on each
	 * move of at least 50 pixels on either axis. Steep drags (dy/dx above 2) give 1 down or 0 up.
	 * Diagonal drags (ratio between 0.2 and 2) give 7, 5, 4 or 6 for down-right, down-left,
	 * up-left or up-right. Flat drags give 3 right or 2 left. Example: from (100,100) to
	 * (300,160), dx is 200 and dy is 60, the ratio is 0.3, so the code is 7.
	 */
	private void onTouchMove(float aX,float aY){
		float dx = Math.abs(aX - touchStartX);
		float dy = Math.abs(aY - touchStartY);
		float xy = dy / dx;
		// A ratio of exactly 0.2 or 2 takes the flat branch, and a move exactly level with the
		// start or straight above or below it matches no branch, so the previous code is reported
		// again.
		if(dy < 50 && dx < 50) return;
			if(aY > touchStartY && aX > touchStartX) {
				if(xy > 2) {
					touchDirection = 1;
					
					}else if(xy > 0.2 && xy < 2) {
						
						touchDirection = 7;
					}else{
						
						touchDirection = 3;
			
						}
				}else if(aY > touchStartY && aX < touchStartX) {
					if(xy > 2) {
						touchDirection = 1;
						}else if(xy > 0.2 && xy < 2) {
							
							touchDirection = 5;
						}else{
							
							touchDirection = 2;
				}
					}else if (aY < touchStartY && aX < touchStartX){
						if(xy > 2) {
							touchDirection = 0;
				
							}else if(xy > 0.2 && xy < 2) {
								
								touchDirection = 4;
							}else{
								
								touchDirection = 2;
								}
						
				}else if (aY < touchStartY && aX > touchStartX){
					if(xy > 2) {
						touchDirection = 0;
			
						}else if(xy > 0.2 && xy < 2) {
							
							touchDirection = 6;
						}else{
							
							touchDirection = 3;
							}
					}
		
		if(ptzScrollListener != null){
			ptzScrollListener.onPtzScroll(touchDirection);
			}
		}
	/**
	 * Reports the direction of the last classified move on release; touchDirection itself is not
	 * cleared.
	 */
	private void onTouchUp(float aX,float aY){
		if(ptzStopListener != null){
			ptzStopListener.onPtzStop(touchDirection);
			}
		}
	private PtzScrollListener ptzScrollListener;
	private PtzStopListener ptzStopListener;

	public void setOnPTZScrollListener(PtzScrollListener aL){
		ptzScrollListener = aL;
	}
	
	public void setOnPTZStopListener(PtzStopListener aL){
		ptzStopListener = aL;
	}
	

	/**
	 * Tears down decoding before a reopen. It zeroes state and sizes, closes the native decoder
	 * and shuts the executor down without waiting for a tick already running.
	 */
	private void stopDecoder()
	  {
	    this.state = 0;

	    this.videoHeight = 0;
	    this.videoWidth = 0;
	    this.streamWidth = 0;
	    this.streamHeight = 0;
	    synchronized (this.sdk)
	    {
	      // closeDecoder is retried every 2 ms for as long as it returns 0; any other return ends
	      // the loop.
	      for (int ret = -1; 
	        (ret = this.decoder.closeDecoder(this.channel)) == 0; )
	      {
	        try
	        {
	          Thread.sleep(2L);
	        }
	        catch (InterruptedException e)
	        {
	          e.printStackTrace();
	        }
	      }
	      if ((this.executor != null) && (this.frameTask != null))
	      {
	        this.executor.shutdown();
	        this.frameTask = null;
	      }
	    }
	  }
	
	  /**
	   * Runs on each executor tick and on handler message 3. It reads one chunk for the channel,
	   * reopens the decoder if the format changed, then passes the chunk to VideoDecoder. It does
	   * nothing when there is no sdk or when state is 0, as after stopPlay, or 3.
	   */
	  final void decodeFrame()
	  {
	    if ((this.sdk == null) || ((this.state != 1) && (this.state != 2)
	      && (this.state != 4) && (this.state != 5) && (this.state != 6))) {
	      return;
	    }
	    this.frameInfo = new int[6];

	    int size = this.sdk.getVData(this.channel, this.frameInfo, this.extraInfo, this.frameData);

	    if (size > 0)
	    {
	      // A new width, height or rate with positive dimensions reopens the decoder, except in
	      // states 4 and 5, which keep the current one. Example: 1280x720 at 25 fps allocates 1280
	      // * 720 * 2 = 1843200 output bytes and reschedules ticks every 40 ms.
	      if ((this.frameInfo != null) && ((this.videoWidth != this.frameInfo[0]) || 
	          (this.videoHeight != this.frameInfo[1]) || (this.rate != this.frameInfo[2])) &&
	          (this.frameInfo[0] > 0) && (this.frameInfo[1] > 0) && 
	          (this.state != 4) && (this.state != 5)) {
		              synchronized (this)
		              {
		               // This also shuts the executor down; message 0 below starts a new one at
		               // the new frameRate after 5 ms, while the current tick runs to its end.
		               this.stopDecoder();

		                this.videoWidth = this.frameInfo[0];
		                this.videoHeight = this.frameInfo[1];
		                System.out.println("width:"+this.frameInfo[0]);
		                System.out.println("height:"+this.frameInfo[1]);
		                this.rate = this.frameInfo[2];
		                // A rate of 0 or less keeps the previous frameRate for scheduling, but
		                // rate still records it for change detection.
		                if (this.frameInfo[2] > 0)
		                  this.frameRate = this.frameInfo[2];
		                 System.out.println("mRate:"+this.frameRate);
		                // Two bytes per pixel; this replaces the output array, which is why
		                // stopDecoder zeroed the stream size.
		                this.decoder.allocBuffer(this.videoWidth * this.videoHeight * 2);
		               this.decoder.openDecoder(this.videoWidth, this.videoHeight, this.frameRate, this.channel);
		                this.handler.sendEmptyMessageDelayed(0, 5L);

		                this.state = 6;
		                
		                if (this.playStateListener != null)
		      	          this.playStateListener.onPlayStateChanged(this.channel, this.state);
		              }
	      } else if ((size == 2) && (this.frameRate != 100))
	      {
		              synchronized (this)
		              {
		                this.stopDecoder();

		                this.videoWidth = this.frameInfo[0];
		                this.videoHeight = this.frameInfo[1];
		                this.frameRate = 100;
		                System.out.println("mRate:"+this.frameRate);
		                this.decoder.allocBuffer(this.videoWidth * this.videoHeight * 2);
		                this.decoder.openDecoder(this.videoWidth, this.videoHeight, this.frameRate, this.channel);
		                this.handler.sendEmptyMessageDelayed(0, 5L);

		                this.state = 6;
		      	          if (this.playStateListener != null)
		      		          this.playStateListener.onPlayStateChanged(this.channel, this.state);
		              }
	      }
	      // A chunk is decoded only when it carries data and valid dimensions; readPos is rewound
	      // because VideoDecoder keeps it between calls.
	      if ((this.frameInfo != null) && (this.frameInfo[3] > 0) && 
	        (this.frameInfo[0] > 0) && (this.frameInfo[1] > 0)) {
	        this.decoder.setReadPos(0);
	        this.decoder.decodeData(this.channel, this.state, this.frameData, this.frameInfo[3]);

	        if (this.playBackPosListener != null)
	          this.playBackPosListener.onPlayBackPos(this.frameInfo[4]);
	      }
	    } else if (this.playbackDownloadState == 2) {
	      stopPlay();
	      if (this.playStateListener != null)
	        this.playStateListener.onPlayStateChanged(channel, 0);
	      this.playbackDownloadState = 0;
	    }
	  }
	  /**
	   * Paints the latest decoded picture when state is not 0; otherwise it clears the view and
	   * shows the idle image if there is one. It holds the view's monitor, so it cannot interleave
	   * with onFrameSizeChanged swapping the bitmap and buffer.
	   */
	  public void drawFrame()
	  {
	    synchronized (this)
	    {
	      try
	      { Canvas canvas = surfaceHolder.lockCanvas();
	        if (canvas != null)
	        {
	          try
	          {
	            if (this.state != 0) {
	            	
	              // Scale from stream to view, e.g. a 960x540 view showing 1920x1080 gives 0.5 on
	              // both axes; it is applied only to landscape streams.
	              this.scaleX = ((float) getWidth() / this.streamWidth);
	              this.scaleY = ((float) getHeight() / this.streamHeight);
	              if (this.frameBuffer != null) {
	                if (this.streamWidth > this.streamHeight)
	                {
	                  this.matrix.postScale(this.scaleX, this.scaleY); 
	                  canvas.scale(this.scaleX, this.scaleY);
	                }
	                // copyPixelsFromBuffer reads from the buffer's position, so the buffer is
	                // rewound after the copy for the next frame.
	                this.frameBitmap.copyPixelsFromBuffer(this.frameBuffer);
	                canvas.drawBitmap(this.frameBitmap, 0.0F, 0.0F, null);
	                this.frameBuffer.position(0);
	                // Once video is drawn, the add overlay is hidden and stops taking touches.
	                this.overlayVisible = false;
	              }
	              // Any draw while playing moves state to 2 and reports that change once.
	              if (this.state != 2) {
	                this.state = 2;
		      	          if (this.playStateListener != null)
		      		          this.playStateListener.onPlayStateChanged(this.channel, this.state);
	 
	                }
	               } 
	              else if (((this.state == 0) || (this.state == 3)) && (this.hasIdleImage)) {
	              Paint paint = new Paint();
	              paint.setColor(-16777216);

	              Rect mRect = new Rect();
	              mRect.top = 0;
	              mRect.bottom = getHeight();
	              mRect.left = 0;
	              mRect.right = getWidth();
	              canvas.drawRect(mRect, paint);
	              
	              canvas.drawBitmap(this.idleBitmap, this.idleX, this.idleY, paint);
	              if (this.state == 2)
		            {
		              this.state = 6;
		      	          if (this.playStateListener != null)
		      		          this.playStateListener.onPlayStateChanged(this.channel, this.state);
		      	        }
	                   
	            } else if ((this.state == 0) && (!this.hasIdleImage)) {
	              Paint paint = new Paint();
	              paint.setColor(-16777216);

	              Rect mRect = new Rect();
	              mRect.top = 0;
	              mRect.bottom = getHeight();
	              mRect.left = 0;
	              mRect.right = getWidth();
	              canvas.drawRect(mRect, paint);

	              if (this.state == 2)
	              {
	                this.state = 6;
		      	          if (this.playStateListener != null)
		      		          this.playStateListener.onPlayStateChanged(this.channel, this.state);
		      	        }
	            }
	            this.surfaceHolder.unlockCanvasAndPost(canvas);
	          }
	          catch (Exception ex) {
	            // The canvas is posted back on the error path too, so the surface is not left
	            // locked.
	            this.surfaceHolder.unlockCanvasAndPost(canvas);
	            ex.printStackTrace();
	          }
	        }
	      }
	      catch (Exception e)
	      {
	      }
	    }
	  }
	  /**
	   * Runs on the decode thread after each decoded picture. A new size replaces the bitmap and
	   * re-wraps the first width * height * 2 bytes of the decoder's output array. A draw is then
	   * posted unless the surface is gone.
	   */
	  @Override
	  public void onFrameSizeChanged(int width, int height)
	  {
	    synchronized (this)
	    {
	      if ((this.streamHeight != height) || (this.streamWidth != width))
	      {
	        this.frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	        this.frameBuffer = ByteBuffer.wrap(this.decoder.getOutputBuffer(), 0, width * height * 2);
	        this.streamHeight = height;
	        this.streamWidth = width;
	      }
	      if (!this.noDraw)
	        this.handler.sendEmptyMessage(2);
	    }
	  }
	  
	/**
	 * Rebinds the view to another channel and reruns init, which builds a new decoder and buffers;
	 * a null context keeps the previous one.
	 */
	public void reset(Context context, int aChannel) {
		if (context != null) {
			this.context = context;
		}
		this.channel = aChannel;
		sdk = NetSdk.getInstance();
		init();
	}
	
	
	/**
	 * Clears the view and draws the overlay at the spot surfaceChanged centered, using the pressed
	 * bitmap when boo is true. It draws only while overlayVisible and swallows errors.
	 */
	public void drawOverlay(boolean boo)
	  {
	    if (!this.overlayVisible) {
	      return;
	    }
	    try
	    {
	      synchronized (this.surfaceHolder)
	      {
	        Canvas canvas = this.surfaceHolder.lockCanvas();
	        if (canvas != null)
	        {
	          Paint mPaint = new Paint();
	          mPaint.setColor(-16777216);

	          Rect mRect = new Rect();
	          mRect.top = 0;
	          mRect.bottom = getHeight();
	          mRect.left = 0;
	          mRect.right = getWidth();
	          canvas.drawRect(mRect, mPaint);
	          if (boo)
	          {
	            canvas.drawBitmap(this.overlayPressedBitmap, this.overlayX, this.overlayY, mPaint);
	          }
	          else
	          {
	            canvas.drawBitmap(this.overlayBitmap, this.overlayX, this.overlayY, mPaint);
	          }

	          this.surfaceHolder.unlockCanvasAndPost(canvas);
	        }
	      }
	    }
	    catch (Exception e)
	    {
	    }
	  }

	  /**
	   * Paints the idle image over a cleared view, only in state 0 or 3 and only when one is set;
	   * errors are swallowed.
	   */
	  public void drawIdle()
	  {
	    if ((this.state != 0) && (this.state != 3)) {
	      return;
	    }
	    if (!this.hasIdleImage) {
	      return;
	    }
	    try
	    {
	      synchronized (this.surfaceHolder)
	      {
	        Canvas canvas = this.surfaceHolder.lockCanvas();
	        if (canvas != null)
	        {
	          Paint mPaint = new Paint();
	          mPaint.setColor(-16777216);

	          Rect mRect = new Rect();
	          mRect.top = 0;
	          mRect.bottom = getHeight();
	          mRect.left = 0;
	          mRect.right = getWidth();
	          canvas.drawRect(mRect, mPaint);
	          canvas.drawBitmap(this.idleBitmap, this.idleX, this.idleY, mPaint);
	          this.surfaceHolder.unlockCanvasAndPost(canvas);
	        }
	      }
	    }
	    catch (Exception e) {
	    }
	  }
	  /**
	   * Starts decoding from scratch. Clearing the bitmap and buffer keeps drawFrame from painting
	   * until the first picture, and the NAL parser is reset. FrameTask runs after 5 ms and then
	   * every 1000 / frameRate ms. frameRate keeps its last value across stopPlay and must be
	   * between 1 and 1000 for the integer period to be positive.
	   */
	  public void startPlay()
	  {
	    this.state = 1;
	    
	    this.matrix = new Matrix();
	    this.frameBuffer = null;
	    this.frameBitmap = null;
	    this.decoder.reset();
	    this.frameTask = new FrameTask(this);
	    this.executor = Executors.newScheduledThreadPool(1);
	    this.executor.scheduleAtFixedRate(this.frameTask, 5L, 1000 / this.frameRate, 
	      TimeUnit.MILLISECONDS);
	     if (this.playStateListener != null)
	          this.playStateListener.onPlayStateChanged(this.channel, this.state);
 
	  }

	  /**
	   * Same teardown as stopDecoder, followed by drawFrame, which now sees state 0 and clears the
	   * view or shows the idle image. No state change is reported here; decodeFrame reports 0
	   * itself when it calls this.
	   */
	  public void stopPlay()
	  {
	 	 System.out.println("onStop---------------->start");
	    this.state = 0;

	    this.videoHeight = 0;
	    this.videoWidth = 0;
	    this.streamWidth = 0;
	    this.streamHeight = 0;
	    synchronized (this.sdk)
	    {
	      for (int ret = -1; 
	        (ret = this.decoder.closeDecoder(this.channel)) == 0; )
	      {
	        try
	        {
	          Thread.sleep(2L);
	        }
	        catch (InterruptedException e)
	        {
	          e.printStackTrace();
	        }
	        System.out.println("onStop---------------->zhongj");
	      }
	      if ((this.executor != null) && (this.frameTask != null))
	      {
	        this.executor.shutdown();
	        this.frameTask = null;
	      }
	    }
	    drawFrame();

	    System.out.println("onStop---------------->end");

	  }
	  public int getAudioState()
	  {
	    return this.audioController == null ? 0 : this.audioController.getMode();
	  }

	  /**
	   * Refreshes the bitmap from the decoder output and returns the same instance drawFrame
	   * paints. Synchronizing on a null frameBitmap throws, so call this only after the first
	   * decoded picture.
	   */
	  public Bitmap getFrameBitmap()
	  {
	    synchronized (this.frameBitmap)
	    {
	      if (this.frameBuffer != null) {
	        this.frameBitmap.copyPixelsFromBuffer(this.frameBuffer);
	        this.frameBuffer.position(0);
	      }
	      return this.frameBitmap;
	    }
	  }

	  public int getPlayBackDownLoadState()
	  {
	    return this.playbackDownloadState;
	  }

	  public int getRecordState()
	  {
	    return this.recorder != null ? this.recorder.getValue() : 0;
	  }

	  /**
	   * Registered in surfaceCreated to feed the gesture detector; when this returns true, Android
	   * skips onTouchEvent for that event.
	   */
	  @Override
	  public boolean onTouch(View view, MotionEvent event)
	  {
	    return this.gestureDetector != null ? this.gestureDetector.onTouchEvent(event) : false;
	  }

	  /**
	   * Handles the event according to wndTouchType, then passes it to touchListener if one is
	   * set. Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
	   */
	  @Override
	  public boolean onTouchEvent(MotionEvent event)
	  {
	    float x = event.getX();
	    float y = event.getY();
	    switch (this.wndTouchType)
	    {
	    default:
	      break;
	    case 1:
	      int iA = event.getAction();
		    switch (iA) {
		    case 0:
		    
		          onTouchDown(x,y);

		      break;

		    case 1:

		          onTouchUp(x,y);
		      
		      break;

		    case 2:
		      onTouchMove(x,y);
		      break;
		      }
	      break;
	    case 2:
	      // Hit test on the centered overlay: overlayX is the left margin, so viewWidth - overlayX
	      // is its right edge. A press shows the pressed bitmap and a release fires the add
	      // callback.
	      if ((event.getX() > this.overlayX) && 
	        (event.getX() < this.viewWidth - this.overlayX) && 
	        (event.getY() > this.overlayY) && 
	        (event.getY() < this.viewHeight - this.overlayY) && 
	        (this.overlayVisible)) {
	        if (event.getAction() == 0) {
	          drawOverlay(true);
	        }
	        else if ((event.getAction() == 1) && (this.addListener != null)) {
	          this.addListener.onAddClick(this.channel);
	        }
	      }

	      break;
	    case 0:
	      // The same centered hit test on the idle image, only while stopped; a release on it asks
	      // for playback.
	      if ((event.getX() > this.idleX) && 
	        (event.getX() < this.viewWidth - this.idleX) && 
	        (event.getY() > this.idleY) && 
	        (event.getY() < this.viewHeight - this.idleY) && 
	        (this.state == 0) && (this.hasIdleImage))
	      {
	        if ((event.getAction() == 1) && (this.playListener != null)) {
	          this.playListener.onPlayClick(this.channel);
	        }
	      }
	    }

	    if (this.touchListener != null) {
	      this.touchListener.onMyTouch(event);
	    }
	    return super.onTouchEvent(event);
	  }

	  /**
	   * Passes the stream type to the shared audio controller for this channel.
	   */
	  public void setAudioCtrl(int streamType)
	  {
	    if (this.audioController != null)
	      this.audioController.onStreamChanged(0, this.channel, streamType);
	  }

	  public final void setMyAddListener(AddClickListener aClickListener)
	  {
	    this.addListener = aClickListener;
	  }

	  public final void setMyPlayListener(PlayClickListener aClickListener) {
	    this.playListener = aClickListener;
	  }

	  public final void setMyTwoCallBack(DoubleTapListener aClickListener) {
	    this.doubleTapListener = aClickListener;
	  }

	  public void setNotDraw(boolean boo)
	  {
	    this.noDraw = boo;
	  }

	  private TouchListener touchListener;
	  public void setOnMyTouchListener(TouchListener listener)
	  {
	    this.touchListener = listener;
	  }
	  public final void setOnPlayBackPosListener(PlayBackPosListener aClickListener)
	  {
	    this.playBackPosListener = aClickListener;
	  }

	  public final void setOnPlayStateListener(PlayStateListener aClickListener)
	  {
	    this.playStateListener = aClickListener;
	  }

	  private SoundAdjustListener soundAdjustListener;
	  public void setOnSoundAdjustListener(SoundAdjustListener listener)
	  {
	    this.soundAdjustListener = listener;
	  }

	  private SoundDownListener soundDownListener;
	  public void setOnSoundDownListener(SoundDownListener listener)
	  {
	    this.soundDownListener = listener;
	  }

	  public final void setOneCallBack(SingleTapListener aClickListener)
	  {
	    this.singleTapListener = aClickListener;
	  }

	  public void setPlayBackDownLoadState(int aState)
	  {
	    this.playbackDownloadState = aState;
	  }
	  
	  public void setTouchMode(int mode)
	  {
	    this.touchMode = mode;
	  }

	  public void setWndTouchType(int type)
	  {
	    this.wndTouchType = type;
	  }

	  /**
	   * Records the new surface size and centers both bitmaps in it, e.g. a 200x100 bitmap in a
	   * 1080x720 surface sits at (440, 310). It then repaints whichever of the overlay or idle
	   * view applies.
	   */
	  @Override
	  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    this.viewWidth = width;
	    this.viewHeight = height;

	    if (this.overlayBitmap != null) {
	      this.overlayX = ((this.viewWidth - this.overlayBitmap.getWidth()) / 2);
	      this.overlayY = ((this.viewHeight - this.overlayBitmap.getHeight()) / 2);
	    }

	    if (this.idleBitmap != null) {
	      this.idleX = ((this.viewWidth - this.idleBitmap.getWidth()) / 2);
	      this.idleY = ((this.viewHeight - this.idleBitmap.getHeight()) / 2);
	    }

	    drawOverlay(false);
	    drawIdle();
	  }

	  /**
	   * Touch and gesture handling are set up only once the surface exists, and drawing is enabled
	   * again.
	   */
	  @Override
	  public void surfaceCreated(SurfaceHolder holder)
	{
	    setLongClickable(true);
	    setOnTouchListener(this);
	    this.gestureDetector = new GestureDetector(this.context, new GestureListener(this));
	    this.noDraw = false;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	    this.noDraw = true;
	}
}
