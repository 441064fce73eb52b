// Stand-in for the AiSound voice-effect library, a native library that no package registry
// serves. It does the work in Java on 16-bit PCM WAV input; any other input ends in onError.
package io.microshow.aisound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Eight effects by type: 0 normal, 1 higher and faster, 2 lower and slower, 3 lower with a slow
 * tremble, 4 much higher and faster, 5 short echo, 6 fast tremble, 7 long echo. The result is a
 * mono 16-bit WAV at the input's rate.
 */
public class AiSound {
    private static MediaPlayer player;
    private static boolean paused;

    public interface IAiSoundListener {
        void onFinish(String inputSoundPath, String outputSoundPath, int result);

        void onError(String errMsg);
    }

    /** The effects are Java here: there is no native library to load. */
    public static void init(Context context) {
    }

    public static void saveSoundAsync(final String src, final String dest, final int type, final IAiSoundListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int[] rate = new int[1];
                    float[] in = readWav(src, rate);
                    writeWav(dest, apply(in, type, rate[0]), rate[0]);
                    listener.onFinish(src, dest, 0);
                } catch (IOException | IllegalArgumentException e) {
                    listener.onError(e.getMessage());
                }
            }
        }).start();
    }

    private static float[] apply(float[] in, int type, int rate) {
        switch (type) {
            case 0: return in;
            case 1: return resample(in, 1.4f);
            case 2: return resample(in, 0.7f);
            case 3: return tremolo(resample(in, 0.85f), 4, 0.6f, rate);
            case 4: return resample(in, 1.9f);
            case 5: return echo(in, rate / 5, 0.5f, 3);
            case 6: return tremolo(in, 25, 0.9f, rate);
            case 7: return echo(in, rate * 2 / 5, 0.6f, 4);
            default: throw new IllegalArgumentException("unknown effect type " + type);
        }
    }

    /** Plays the samples speed times as fast, which raises or lowers the pitch with it. */
    private static float[] resample(float[] in, float speed) {
        float[] out = new float[(int) (in.length / speed)];
        for (int i = 0; i < out.length; i++) {
            float pos = i * speed;
            int j = (int) pos;
            float next = j + 1 < in.length ? in[j + 1] : in[j];
            out[i] = in[j] + (next - in[j]) * (pos - j);
        }
        return out;
    }

    private static float[] tremolo(float[] in, float hz, float depth, int rate) {
        float[] out = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = in[i] * (1 - depth * (0.5f + 0.5f * (float) Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out;
    }

    /** Adds repeats copies, each delay samples later and decay times as loud as the one before. */
    private static float[] echo(float[] in, int delay, float decay, int repeats) {
        float[] out = new float[in.length + delay * repeats];
        float gain = 1;
        for (int k = 0; k <= repeats; k++, gain *= decay) {
            for (int i = 0; i < in.length; i++) {
                out[i + k * delay] += in[i] * gain;
            }
        }
        return out;
    }

    /** Reads a 16-bit PCM WAV file as mono samples in -1..1; rate[0] gets its sample rate. */
    private static float[] readWav(String path, int[] rate) throws IOException {
        byte[] bytes;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            bytes = new byte[(int) file.length()];
            file.readFully(bytes);
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || buf.getInt(0) != 0x46464952 || buf.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file: " + path);
        }
        int channels = 0;
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            int id = buf.getInt(pos);
            int size = buf.getInt(pos + 4);
            if (id == 0x20746d66) { // "fmt "
                if (buf.getShort(pos + 8) != 1 || buf.getShort(pos + 22) != 16) {
                    throw new IOException("not 16-bit PCM: " + path);
                }
                channels = buf.getShort(pos + 10);
                rate[0] = buf.getInt(pos + 12);
            } else if (id == 0x61746164 && channels > 0) { // "data"
                int frames = Math.min(size, bytes.length - pos - 8) / (2 * channels);
                float[] out = new float[frames];
                for (int i = 0; i < frames; i++) {
                    for (int c = 0; c < channels; c++) {
                        out[i] += buf.getShort(pos + 8 + 2 * (i * channels + c)) / 32768f / channels;
                    }
                }
                return out;
            }
            pos += 8 + size + (size & 1);
        }
        throw new IOException("no PCM data: " + path);
    }

    private static void writeWav(String path, float[] samples, int rate) throws IOException {
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (float s : samples) {
            data.putShort((short) Math.round(Math.max(-1, Math.min(1, s)) * 32767));
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(0x46464952).putInt(36 + data.capacity()).putInt(0x45564157)
                .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .putInt(0x61746164).putInt(data.capacity());
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(head.array());
            out.write(data.array());
        }
    }

    public static void playSoundAsync(String path, int seek) {
        close();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.seekTo(seek);
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e("AiSound", "cannot play " + path + ": " + e.getMessage());
        }
    }

    public static void pauseSound() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static void resumeSound() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void close() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }
}
