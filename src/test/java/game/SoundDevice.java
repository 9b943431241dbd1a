/*
 * When on is set, gives Java Sound one more mixer, whose lines take output in any format, sleep as
 * long as it would play and then drop it. Mixer and lines are dynamic proxies that switch on the
 * method name, and any call they don't name falls through to none.
 */
package game;

import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the tests, for machines that have none: while on, Java Sound finds a mixer
 * whose output lines take the sound at its real pace and drop it, so that MIDI players open and
 * start. Off, the machine's own devices are all there is.
 */
public class SoundDevice extends MixerProvider {
	/**
	 * Volatile because getMixerInfo may run on another thread; getMixer never checks it.
	 */
	public static volatile boolean on;

	/**
	 * The braces subclass Mixer.Info, whose constructor is protected. Mixer.Info compares by
	 * identity, so sharing one instance makes the listed info match the info every proxy mixer
	 * reports.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("test", "tests", "a sound device for tests", "1") {
	};

	@Override
	public Mixer.Info[] getMixerInfo() {
		return on ? new Mixer.Info[] { INFO } : new Mixer.Info[0];
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[] { Mixer.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getMixerInfo":
				return INFO;
			case "isLineSupported":
				// An exact class match: asking for Line, DataLine or Clip gives false.
				return ((Line.Info) a[0]).getLineClass() == SourceDataLine.class;
			case "getLine":
				return line((Line.Info) a[0]);
			case "getMaxLines":
				return AudioSystem.NOT_SPECIFIED;
			case "getSourceLineInfo":
				return new Line.Info[] { new DataLine.Info(SourceDataLine.class, null) };
			default:
				return none(p, m, a);
			}
		});
	}

	/**
	 * Captured locals must be effectively final, so the line's state lives in arrays: format[0] is
	 * the opened format, size[0] the buffer (4096 until an open names one), open[0] opened and
	 * open[1] started.
	 */
	private static SourceDataLine line(Line.Info info) {
		Object[] format = new Object[1];
		int[] size = { 4096 };
		boolean[] open = new boolean[2];
		return (SourceDataLine) Proxy.newProxyInstance(SourceDataLine.class.getClassLoader(), new Class<?>[] { SourceDataLine.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "open":
				format[0] = a != null && a.length > 0 ? a[0] : new AudioFormat(44100, 16, 2, true, false);
				size[0] = a != null && a.length > 1 ? (Integer) a[1] : size[0];
				open[0] = true;
				return null;
			case "close":
				open[0] = open[1] = false;
				return null;
			case "start":
				open[1] = true;
				return null;
			case "stop":
				open[1] = false;
				return null;
			case "isOpen":
				return open[0];
			case "isActive":
			case "isRunning":
				return open[1];
			case "getFormat":
				return format[0];
			case "getBufferSize":
			case "available":
				return size[0];
			case "getLineInfo":
				return info;
			case "getControls":
				return new Control[0];
			case "getControl":
				throw new IllegalArgumentException("no controls");
			case "write":
				AudioFormat f = (AudioFormat) format[0];
				// Sleeps for the playing time of len bytes: with the default 4-byte frames at
				// 44100 Hz, 4096 bytes give 1000 * 4096 / 176400 = 23 ms after truncation. All
				// bytes are reported written.
				Thread.sleep((long) (1000L * (Integer) a[2] / (f.getFrameRate() * f.getFrameSize())));
				return a[2];
			default:
				return none(p, m, a);
			}
		});
	}

	/** What a call that does nothing here answers. */
	private static Object none(Object p, java.lang.reflect.Method m, Object[] a) {
		Class<?> type = m.getReturnType();
		if (m.getName().equals("equals")) {
			return p == a[0];
		}
		if (m.getName().equals("hashCode")) {
			return System.identityHashCode(p);
		}
		if (type == String.class) {
			return "test sound device";
		}
		// A proxy may not answer null for a primitive return type, hence the zeros.
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == long.class) {
			return 0L;
		}
		if (type == float.class) {
			return 0f;
		}
		return type.isArray() ? java.lang.reflect.Array.newInstance(type.getComponentType(), 0) : null;
	}
}
