// Stand-in for ExoPlayer 2's NalUnitUtil, as called by video/AvcConfig.java: parses an H.264 sequence
// parameter set (ITU-T H.264 7.3.2.1.1, E.1.1) for the picture size after cropping and the sample
// aspect ratio. Data running out throws ArrayIndexOutOfBoundsException.
package com.google.android.exoplayer2.util;

public final class NalUnitUtil {
	/** Table E-1, aspect_ratio_idc 1..16 as width, height pairs. */
	private static final int[] SAR = {1, 1, 12, 11, 10, 11, 16, 11, 40, 33, 24, 11, 20, 11, 32, 11,
			80, 33, 18, 11, 15, 11, 64, 33, 160, 99, 4, 3, 3, 2, 2, 1};
	private static final int EXTENDED_SAR = 255;

	/** Parsed SPS: width, height, pixel width/height ratio. */
	public static final class SpsData {
		public final int width;
		public final int height;
		public final float pixelWidthAspectRatio;

		SpsData(int width, int height, float ratio) {
			this.width = width;
			this.height = height;
			pixelWidthAspectRatio = ratio;
		}
	}

	private NalUnitUtil() {
	}

	/** Parses the SPS NAL unit in nal[offset, limit), offset being its NAL header byte. */
	public static SpsData parseSpsNalUnit(byte[] nal, int offset, int limit) {
		Bits bits = new Bits(unescape(nal, offset, limit));
		bits.readBits(8); // NAL header
		int profileIdc = bits.readBits(8);
		bits.readBits(16); // constraint flags, level_idc
		bits.readUnsignedExpGolomb(); // seq_parameter_set_id
		int chromaFormatIdc = 1;
		boolean separateColourPlane = false;
		if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44
				|| profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128
				|| profileIdc == 138 || profileIdc == 139 || profileIdc == 134 || profileIdc == 135) {
			chromaFormatIdc = bits.readUnsignedExpGolomb();
			if (chromaFormatIdc == 3) {
				separateColourPlane = bits.readBits(1) == 1;
			}
			bits.readUnsignedExpGolomb(); // bit_depth_luma_minus8
			bits.readUnsignedExpGolomb(); // bit_depth_chroma_minus8
			bits.readBits(1); // qpprime_y_zero_transform_bypass_flag
			if (bits.readBits(1) == 1) { // seq_scaling_matrix_present_flag
				for (int n = 0; n < (chromaFormatIdc != 3 ? 8 : 12); n++) {
					if (bits.readBits(1) == 1) {
						skipScalingList(bits, n < 6 ? 16 : 64);
					}
				}
			}
		}
		bits.readUnsignedExpGolomb(); // log2_max_frame_num_minus4
		int picOrderCntType = bits.readUnsignedExpGolomb();
		if (picOrderCntType == 0) {
			bits.readUnsignedExpGolomb(); // log2_max_pic_order_cnt_lsb_minus4
		} else if (picOrderCntType == 1) {
			bits.readBits(1); // delta_pic_order_always_zero_flag
			bits.readSignedExpGolomb(); // offset_for_non_ref_pic
			bits.readSignedExpGolomb(); // offset_for_top_to_bottom_field
			for (int n = bits.readUnsignedExpGolomb(); n > 0; n--) {
				bits.readSignedExpGolomb(); // offset_for_ref_frame
			}
		}
		bits.readUnsignedExpGolomb(); // max_num_ref_frames
		bits.readBits(1); // gaps_in_frame_num_value_allowed_flag
		int width = (bits.readUnsignedExpGolomb() + 1) * 16;
		int mapUnitsHigh = bits.readUnsignedExpGolomb() + 1;
		int frameMbsOnly = bits.readBits(1);
		int height = (2 - frameMbsOnly) * mapUnitsHigh * 16;
		if (frameMbsOnly == 0) {
			bits.readBits(1); // mb_adaptive_frame_field_flag
		}
		bits.readBits(1); // direct_8x8_inference_flag
		if (bits.readBits(1) == 1) { // frame_cropping_flag
			int left = bits.readUnsignedExpGolomb(), right = bits.readUnsignedExpGolomb(),
					top = bits.readUnsignedExpGolomb(), bottom = bits.readUnsignedExpGolomb();
			int cropX = 1;
			int cropY = 2 - frameMbsOnly;
			if (!separateColourPlane && chromaFormatIdc != 0) {
				cropX = chromaFormatIdc == 3 ? 1 : 2;
				cropY *= chromaFormatIdc == 1 ? 2 : 1;
			}
			width -= (left + right) * cropX;
			height -= (top + bottom) * cropY;
		}
		float ratio = 1;
		if (bits.readBits(1) == 1 && bits.readBits(1) == 1) { // vui_parameters_present_flag, aspect_ratio_info_present_flag
			int idc = bits.readBits(8);
			int sarWidth = 0, sarHeight = 0;
			if (idc == EXTENDED_SAR) {
				sarWidth = bits.readBits(16);
				sarHeight = bits.readBits(16);
			} else if (idc >= 1 && idc <= 16) {
				sarWidth = SAR[2 * idc - 2];
				sarHeight = SAR[2 * idc - 1];
			}
			if (sarWidth != 0 && sarHeight != 0) {
				ratio = sarWidth / (float) sarHeight;
			}
		}
		return new SpsData(width, height, ratio);
	}

	private static void skipScalingList(Bits bits, int size) {
		int lastScale = 8, nextScale = 8;
		for (int j = 0; j < size; j++) {
			if (nextScale != 0) {
				nextScale = (lastScale + bits.readSignedExpGolomb() + 256) % 256;
			}
			lastScale = nextScale == 0 ? lastScale : nextScale;
		}
	}

	/** Copies nal[offset, limit) without the emulation prevention bytes (the 03 in 00 00 03). */
	private static byte[] unescape(byte[] nal, int offset, int limit) {
		byte[] out = new byte[limit - offset];
		int size = 0, zeros = 0;
		for (int p = offset; p < limit; p++) {
			if (zeros >= 2 && nal[p] == 3) {
				zeros = 0;
				continue;
			}
			zeros = nal[p] == 0 ? zeros + 1 : 0;
			out[size++] = nal[p];
		}
		return java.util.Arrays.copyOf(out, size);
	}

	/** Reads bits, exp-Golomb ue(v) and se(v) codes, most significant bit first. */
	private static final class Bits {
		private final byte[] data;
		private int bit;

		Bits(byte[] data) {
			this.data = data;
		}

		int readBits(int n) {
			int v = 0;
			for (; n > 0; n--, bit++) {
				v = v << 1 | (data[bit >> 3] >> (7 - (bit & 7)) & 1);
			}
			return v;
		}

		int readUnsignedExpGolomb() {
			int zeros = 0;
			while (readBits(1) == 0) {
				zeros++;
			}
			return (1 << zeros) - 1 + readBits(zeros);
		}

		int readSignedExpGolomb() {
			int v = readUnsignedExpGolomb();
			return (v & 1) == 1 ? (v + 1) / 2 : -(v / 2);
		}
	}
}
