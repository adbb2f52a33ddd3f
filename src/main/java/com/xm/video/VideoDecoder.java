/*
 * Splits an H.264 byte stream into NAL units and passes each complete unit to the native
 * H264DecoderIF, with outputBuffer as the output array. Bytes are copied into nalBuffer until a 00
 * 00 00 01 start code appears. The unit before it is then decoded, and the buffer restarts with
 * that code as its prefix. reset must run before decodeData, and the native open, close and decode
 * calls share decodeLock.
 */
package com.xm.video;

import com.xm.H264DecoderIF;
import com.xm.NetSdk;

class VideoDecoder {
	private int writePos = 0;
	  private int readPos = 0;
	  private int chunkLength;
	  /**
	   * Last four bytes read, shifted in one per byte; it equals 1 only when they are 00 00 00 01.
	   */
	  private int startCodeState = 252645135;
	  private boolean skipFirstNal;
	  private boolean needSps;
	  public byte[] outputBuffer;
	  private byte[] nalBuffer;
	  private byte[] decodeLock = new byte[1];
	  private int[] outWidth = new int[1];
	  private int[] outHeight = new int[1];
	  private FrameSizeListener frameListener;
	  private NetSdk sdk = NetSdk.getInstance();

	  public VideoDecoder()
	  {
	  }

	  public int closeDecoder(int id)
	  {
	    synchronized (this.decodeLock)
	    {
	      return H264DecoderIF.CloseDecoder(id);
	    }
	  }

	  public int openDecoder(int width, int height, int rate, int id)
	  {
	    synchronized (this.decodeLock)
	    {
	      return H264DecoderIF.OpenDecoder(id, width, height, rate);
	    }
	  }

	  /**
	   * Copies up to length bytes into dest while feeding each into startCodeState, and stops just
	   * after a byte that completes a start code. Returns the count copied, e.g. src 41 00 00 00
	   * 01 65 returns 5.
	   */
	  int findStartCode(byte[] dest, int destPos, byte[] src, int srcPos, int length)
	  {
	    int byteCount = 0;
	    while (byteCount < length)
	    {
	      dest[(destPos + byteCount)] = src[(srcPos + byteCount)];

	      this.startCodeState <<= 8;
	      this.startCodeState |= src[(srcPos + byteCount)];
	      if (this.startCodeState == 1)
		      {
		        byteCount++;
		        break;
		      }
	      byteCount++;
	    }
	    return byteCount;
	  }

	  /**
	   * Gives a fresh 204800-byte NAL buffer; the first start code and every unit before the first
	   * SPS will be dropped.
	   */
	  public void reset()
	  {
		  nalBuffer = new byte[204800];
	    this.writePos = 0;
	    this.readPos = 0;
	    this.startCodeState = 252645135;
	    this.skipFirstNal = true;
	    this.needSps = true;
	    this.outputBuffer = null;
	  }

	  /**
	   * Scans data from readPos on, which persists between calls; a length above data.length is
	   * clamped, and state 0 stops the loop.
	   */
	  public void decodeData(int channel, int state, byte[] data, int length)
	  {
	    if (length > data.length)
	      length = data.length;
	    while ((length - this.readPos > 0) && (state != 0))
	    {
	      if (this.writePos >= this.nalBuffer.length)
	      {
	        // a NAL unit larger than the buffer is dropped
	        this.nalBuffer[0] = 0;
	        this.nalBuffer[1] = 0;
	        this.nalBuffer[2] = 0;
	        this.nalBuffer[3] = 1;
	        this.writePos = 4;
	        this.skipFirstNal = true;
	      }
	      this.chunkLength = findStartCode(this.nalBuffer, this.writePos, data, this.readPos, Math.min(length - 
	        this.readPos, this.nalBuffer.length - this.writePos));
	      this.writePos += this.chunkLength;
	      this.readPos += this.chunkLength;
	      // Runs at most once per scan: -1 needs four new bytes before another match, and break
	      // leaves the loop when a unit is dropped.
	      while (this.startCodeState == 1)
	      {
	        this.startCodeState = -1;
	        // Bytes before the first start code after a reset or overflow do not form a whole
	        // unit, so they are discarded.
	        if (this.skipFirstNal)
	        {
	          this.skipFirstNal = false;
	        } else {
	          // NAL units are dropped until the first SPS (type 7) arrives
	          if (this.needSps) {
	            // The NAL header follows the 4-byte prefix; its low five bits are the H.264 unit
	            // type.
	            if ((this.nalBuffer[4] & 0x1F) != 7) {
	              this.nalBuffer[0] = 0;
	              this.nalBuffer[1] = 0;
	              this.nalBuffer[2] = 0;
	              this.nalBuffer[3] = 1;
	              this.writePos = 4;
	              break;
	            }
	            this.needSps = false;
	          }
	          synchronized (this.decodeLock)
	          {
	            if (state != 0)
	            {
	              // writePos - 4 leaves out the next unit's start code at the end of the buffer.
	              int ret = H264DecoderIF.DecodeNalRGB556(channel, this.nalBuffer, this.writePos - 4, this.outputBuffer, this.outWidth, this.outHeight);
	              if (ret > 0)
	              {
	                if (this.frameListener != null)
	                  this.frameListener.onFrameSizeChanged(this.outWidth[0], this.outHeight[0]);
	              }
	            }
	          }
	        }
	        this.nalBuffer[0] = 0;
	        this.nalBuffer[1] = 0;
	        this.nalBuffer[2] = 0;
	        this.nalBuffer[3] = 1;
	        this.writePos = 4;
	      }
	    }
	  }

	  public void setFrameListener(FrameSizeListener frameSizeListener)
	  {
	    this.frameListener = frameSizeListener;
	  }

	  /**
	   * A size of 0 or less keeps the current array.
	   */
	  public void allocBuffer(int aSize)
	  {
	    if (aSize > 0)
	      this.outputBuffer = new byte[aSize];
	  }

	  public byte[] getOutputBuffer()
	  {
	    return this.outputBuffer;
	  }

	  public void setReadPos(int aReadPos)
	  {
	    this.readPos = aReadPos;
	  }
}
