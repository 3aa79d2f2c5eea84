/*
 * start opens the microphone and the output file on the calling thread. A worker thread then reads
 * 100 ms of 16-bit samples at a time, encodes them with jump3r and appends the MP3 bytes until the
 * volatile recording flag clears. stop clears the flag and joins the worker, which flushes the
 * encoder's last frames, closes the file and releases the microphone. A second start while
 * recording is ignored, and a start after stop overwrites the file.
 */
package com.unicom.unicomdangjian.cordovaplugin.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Records the microphone (16 kHz mono) on its own thread and writes it to the file as MP3. */
public class MP3Recorder {

    private static final int SAMPLE_RATE = 16000;

    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        // The buffer is at least SAMPLE_RATE / 5 = 3200 bytes, i.e. 1600 16-bit samples or 0.1 s,
        // even when the device's minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The file is opened before recording starts, so an unwritable path throws to the caller
        // while the microphone is still idle.
        final OutputStream out = new FileOutputStream(file);
        record.startRecording();
        // The flag is set before the thread starts so the loop's first check passes.
        recording = true;
        thread = new Thread(() -> {
            Lame lame = new Lame();
            LameGlobalFlags flags = encoder(lame);
            // 1600 samples are 100 ms at 16 kHz, so after stop the loop ends within about one
            // read.
            short[] pcm = new short[SAMPLE_RATE / 10];
            int[] samples = new int[pcm.length];
            // This is LAME's worst-case output size, 1.25 × samples + 7200: for 1600 samples it is
            // 9200 bytes.
            byte[] mp3 = new byte[(int) (1.25 * pcm.length) + 7200];
            try (OutputStream stream = out) {
                while (recording) {
                    int read = record.read(pcm, 0, pcm.length);
                    for (int i = 0; i < read; i++) {
                        // The int encode call expects full-range 32-bit samples, so each 16-bit
                        // value moves to the high half: 1000 becomes 65,536,000.
                        samples[i] = pcm[i] << 16;
                    }
                    if (read > 0) {
                        // The same array is passed as both channels. The call returns how many
                        // bytes it produced, which can be 0 while the encoder holds samples back.
                        stream.write(mp3, 0, lame.lame_encode_buffer_int(flags, samples, samples, read, mp3, 0, mp3.length));
                    }
                }
                // The flush writes frames still held inside the encoder; without it, the end of
                // the recording would be lost.
                stream.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after a write failure, so the encoder is closed and the microphone
                // released either way.
                lame.lame_close(flags);
                record.stop();
                record.release();
            }
        });
        thread.start();
    }

    /** Stops recording and waits until the file is written. */
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** jump3r's encoder core, wired as its modules require, for 16 kHz mono at 32 kbit/s. */
    private static LameGlobalFlags encoder(Lame lame) {
        // Every module is wired to its peers before lame_init, since init and encoding reach
        // through these links.
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        new Parse().setModules(ver, id3, presets);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        // Settings go between lame_init and lame_init_params, which applies them.
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = SAMPLE_RATE;
        flags.out_samplerate = SAMPLE_RATE;
        flags.mode = MPEGMode.MONO;
        // At 32 kbit/s the file grows by 4000 bytes per second, about 240 KB a minute.
        flags.brate = 32;
        // LAME's quality scale runs from 0, best and slowest, to 9, fastest.
        flags.quality = 5;
        // No ID3 tag is written, so the file holds only MP3 frames.
        flags.write_id3tag_automatic = false;
        lame.lame_init_params(flags);
        return flags;
    }
}
