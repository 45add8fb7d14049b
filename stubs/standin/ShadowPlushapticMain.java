/* Stand-in for libplushaptic behind plushapticMain (audio-to-vibration conversion): a Robolectric shadow of
 * convertWaveToHap. The magnitude is the PCM's mean absolute amplitude as a percentage of full scale, scaled by
 * sensitivity (50 = x1) and intensity (100 = x1), capped at 100; the time is the buffer's length in ms. */
package standin;

import dorvezo.lg.plushaptic.plushapticMain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(plushapticMain.class)
public class ShadowPlushapticMain {
	@Implementation
	protected boolean convertWaveToHap(int samplerate, int channels, int bitDepth, int slength, byte[] sData,
			int[] pVib, int sensitive, int intensity, int vibMode) {
		int bytes = bitDepth / 8;
		int n = bitDepth % 8 == 0 && bytes > 0 && bytes <= 4 && sData != null ? Math.min(slength, sData.length) / bytes : 0;
		if (n == 0 || samplerate <= 0 || channels <= 0 || pVib == null || pVib.length < 2)
			return false;
		double sum = 0;
		for (int i = 0; i < n * bytes; i += bytes) {
			long v = 0;
			for (int k = 0; k < bytes; k++)
				v |= (long) (sData[i + k] & 0xff) << (8 * k);
			// 8-bit PCM is unsigned around 128; wider PCM is signed little-endian.
			v = bytes == 1 ? v - 128 : v << (64 - 8 * bytes) >> (64 - 8 * bytes);
			sum += Math.abs(v);
		}
		double mean = sum / n / (1L << (8 * bytes - 1));
		pVib[0] = (int) Math.max(0, Math.min(100, Math.round(mean * 100 * sensitive / 50.0 * intensity / 100.0)));
		pVib[1] = (int) (n / channels * 1000L / samplerate);
		return true;
	}
}
