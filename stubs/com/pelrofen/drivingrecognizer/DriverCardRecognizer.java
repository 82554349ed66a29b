/*
 * Stand-in for DriverCardRecognizer, the recogniser's native engine (a JNI library that is not
 * here): initByFD reads the classifier resource it is given and succeeds if it can be read;
 * recognizeCardJpg recognises nothing; destroy has nothing to free.
 */
package com.pelrofen.drivingrecognizer;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DriverCardRecognizer {

    /** Return value of recognizeCardJpg when no card was found. */
    static final int NOT_RECOGNIZED = -1;

    /** One recognised line of a card. */
    public static class ResultLine {
        /** Which field the line is (DriverCardUtil maps e.g. 37 to the plate number). */
        public int pLineType;
        public String pLineText;
    }

    /** What recognizeCardJpg fills in: the card type (21: driving licence) and its lines. */
    public static class ResultCard {
        public int cardType;
        public int iLineNum;
        public ResultLine[] items = new ResultLine[0];
    }

    /**
     * Reads length bytes at offset of fd (the classifier resource). Returns 0 when they could be
     * read, DriverCardUtil.ERROR_INNER_FAILED otherwise. The descriptor stays open; it belongs to
     * the caller.
     */
    public static int initByFD(Context context, FileDescriptor fd, long offset, long length) {
        if (fd == null || !fd.valid() || length <= 0 || length > Integer.MAX_VALUE) {
            return DriverCardUtil.ERROR_INNER_FAILED;
        }
        // Positional reads leave the descriptor's own position alone; the stream is not closed
        // because closing it would close the caller's descriptor.
        FileChannel channel = new FileInputStream(fd).getChannel();
        ByteBuffer buffer = ByteBuffer.allocate((int) length);
        try {
            while (buffer.hasRemaining()) {
                if (channel.read(buffer, offset + buffer.position()) < 0) {
                    return DriverCardUtil.ERROR_INNER_FAILED;
                }
            }
        } catch (IOException e) {
            return DriverCardUtil.ERROR_INNER_FAILED;
        }
        return 0;
    }

    /** Recognises nothing: the card is left as given and NOT_RECOGNIZED is returned. */
    public static int recognizeCardJpg(String path, ResultCard card) {
        return NOT_RECOGNIZED;
    }

    /** Nothing is held between calls, so there is nothing to free. */
    public static void destroy() {
    }
}
