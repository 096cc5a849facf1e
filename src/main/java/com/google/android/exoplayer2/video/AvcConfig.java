package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.CodecSpecificDataUtil;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an AVCDecoderConfigurationRecord.
 */
public final class AvcConfig {

  /**
   * Parses AVCDecoderConfigurationRecord data.
   *
   * @param data A {@link ParsableByteArray} whose position is set to the start of the buffer to be
   *     parsed.
   * @return A parsed representation of the AVC initialization data.
   * @throws ParserException If the AVCDecoderConfigurationRecord is malformed.
   */
  public static AvcConfig parse(ParsableByteArray data) throws ParserException {
    try {
      // In the AVCDecoderConfigurationRecord layout, the byte holding the NAL length size comes
      // after four header bytes, so this skip must come first.
      data.skipBytes(4);
      // The low two bits hold the length size minus one, so this gives 1, 2 or 4 (for example 0xFF
      // gives 4).
      int nalUnitLengthFieldLength = (data.readUnsignedByte() & 0x03) + 1;
      if (nalUnitLengthFieldLength == 3) {
        // A length of 3 is rejected. The catch below handles only ArrayIndexOutOfBoundsException,
        // so this exception reaches the caller unwrapped and not as ParserException.
        throw new IllegalStateException();
      }
      List<byte[]> initializationData = new ArrayList<>();
      // Only the low five bits count sequence parameter sets, so there are 0 to 31 of them.
      int numSequenceParameterSets = data.readUnsignedByte() & 0x1F;
      for (int i = 0; i < numSequenceParameterSets; i++) {
        initializationData.add(readNalUnit(data));
      }
      // The picture parameter set count uses the whole byte, so there are 0 to 255.
      int numPictureParameterSets = data.readUnsignedByte();
      for (int i = 0; i < numPictureParameterSets; i++) {
        initializationData.add(readNalUnit(data));
      }

      // Calculate the pixel aspect ratio and width/height of the video.
      int width = -1;
      int height = -1;
      float pixelWidthHeightRatio = 1;
      // Only the first SPS supplies the dimensions. With no SPS, width and height stay -1 and the
      // ratio stays 1. Its NAL header follows the 4-byte start code that readNalUnit puts in front.
      if (numSequenceParameterSets > 0) {
        byte[] sps = initializationData.get(0);
        NalUnitUtil.SpsData spsData = NalUnitUtil.parseSpsNalUnit(initializationData.get(0),
            4, sps.length);
        width = spsData.width;
        height = spsData.height;
        pixelWidthHeightRatio = spsData.pixelWidthAspectRatio;
      }

      return new AvcConfig(initializationData, nalUnitLengthFieldLength, width, height,
          pixelWidthHeightRatio);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new ParserException("Error parsing AVC config", e);
    }
  }

  /**
   * Holds the SPS entries first and then the PPS entries, each in record order.
   */
  public final List<byte[]> initializationData;
  public final int nalUnitLengthFieldLength;

  /**
   * Pixel width height ratio.
   */
  public final float pixelWidthHeightRatio;
  /**
   * Width of the video in pixels.
   */
  public final int width;
  /**
   * Height of the video in pixels.
   */
  public final int height;

  private AvcConfig(List<byte[]> initializationData, int nalUnitLengthFieldLength, int width,
      int height, float pixelWidthHeightRatio) {
    this.initializationData = initializationData;
    this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
    this.width = width;
    this.height = height;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
  }

  /**
   * In the record layout, each parameter set is preceded by its own 16-bit length.
   */
  private static byte[] readNalUnit(ParsableByteArray data) {
    int length = data.readUnsignedShort();
    int offset = data.getPosition();
    data.skipBytes(length);
    return CodecSpecificDataUtil.buildNalUnit(data.data, offset, length);
  }

}
