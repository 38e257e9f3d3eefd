/*
 * Decodes MP3 frames with JLayer and streams the samples to the track. openDecoder must run first:
 * it wraps the subclass's fillBuffer in a stream and reads the first header. run then decodes from
 * that header until the data ends, cooperate asks it to stop, or an error is thrown. The pause and
 * running flags are volatile so other threads can set and read them.
 */
package decoder;

import com.zenvara.touchmusic_en.Audio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 解码播放: 数据只经 fillBuffer 读入, 解出的 16 位 PCM 写入 audio.mAudioTrack
 */
public abstract class AbstractDecoder {
	protected Audio audio;
	protected volatile boolean isPause;
	private volatile boolean isRunning;
	private Bitstream bitstream;
	private Decoder decoder;
	private Header firstHeader;
	private int bitRate = 128;

	/**
	 * isMulCPU tells whether another core is free; decoding works the same either way.
	 */
	public AbstractDecoder(Audio audio, boolean isMulCPU) {
		this.audio = audio;
	}

	/**
	 * Starts a new pass over the data and reads its first frame header, which gives the bit rate.
	 */
	public void openDecoder() {
		InputStream in = new BufferedInputStream(new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				// Any result but 1 counts as end of stream. & 0xFF turns the byte into the 0..255
				// value that read() must return.
				return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return fillBuffer(b, off, len);
			}
		});
		bitstream = new Bitstream(in);
		decoder = new Decoder();
		try {
			firstHeader = bitstream.readFrame();
		} catch (BitstreamException e) {
			firstHeader = null;
		}
		if (firstHeader != null && firstHeader.bitrate() > 0)
			bitRate = firstHeader.bitrate() / 1000;
	}

	/**
	 * Decodes the pass opened by openDecoder on the caller's thread. Waits while isPause is set,
	 * stops when cooperate() says so or the thread is interrupted, and calls done() once at the
	 * end.
	 */
	public void run() {
		isRunning = true;
		boolean opened = false;
		byte[] pcm = new byte[0];
		try {
			Header h = firstHeader;
			while (h != null && !cooperate()) {
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, bitstream);
				short[] samples = out.getBuffer();
				int count = out.getBufferLength();
				if (!opened) {
					// The track is opened from the first decoded frame, once the rate and channel
					// count are known. count shorts make count * 2 bytes.
					opened = audio.open(decoder.getOutputFrequency(), decoder.getOutputChannels(), count * 2);
					if (!opened)
						break;
					audio.mAudioTrack.play();
				}
				if (isPause) {
					audio.mAudioTrack.pause();
					// Interrupting the thread makes sleep throw, which ends run through the catch
					// below.
					while (isPause && !cooperate())
						Thread.sleep(10);
					audio.mAudioTrack.play();
				}
				if (pcm.length < count * 2)
					pcm = new byte[count * 2];
				for (int i = 0; i < count; i++) {
					// Low byte first: sample 0x1234 becomes 0x34, 0x12.
					pcm[2 * i] = (byte) samples[i];
					pcm[2 * i + 1] = (byte) (samples[i] >> 8);
				}
				audio.mAudioTrack.write(pcm, 0, count * 2);
				// Each frame is closed before the next header is read.
				bitstream.closeFrame();
				h = bitstream.readFrame();
			}
			// The track is stopped only when a stop was asked for. At the natural end it is left
			// running.
			if (opened && cooperate())
				audio.mAudioTrack.stop();
		} catch (BitstreamException e) {
			e.printStackTrace();
		} catch (DecoderException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// closed while paused
		} finally {
			// Runs after errors too, so done() is called once per run.
			isRunning = false;
			try {
				bitstream.close();
			} catch (BitstreamException e) {
			}
			done();
		}
	}

	public void playAudio() {
		isPause = false;
	}

	/**
	 * True while a pass is decoding and not paused.
	 */
	public boolean isPlaying() {
		return isRunning && !isPause;
	}

	/**
	 * In kbit/s, from the first frame; 128 until a frame has been read.
	 */
	public int getBitRate() {
		return bitRate;
	}

	protected abstract int fillBuffer(byte[] buffer, int offset, int length);

	protected abstract void done();

	protected abstract boolean cooperate();
}
