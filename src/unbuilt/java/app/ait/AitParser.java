/*
 * Decodes one metadata buffer into a MetadataList in one of two formats, picked by kind. With kind
 * 0 it walks a bit-packed section of entries, each with a control code and descriptors. It joins a
 * base URL and a URL extension into an AitEntry, and a section with no complete entry gives null.
 * Any other kind reads two strings, two unsigned ints and the remaining bytes into a single
 * EventMessageEntry.
 */
package app.ait;

import bits.BitReader;

import buffer.MetadataBuffer;

import bytes.ByteReader;

import decoder.BufferDecoder;

import emsg.EventMessageEntry;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import metadata.MetadataItem;
import metadata.MetadataList;

import text.CharsetConstants;

public final class AitParser extends BufferDecoder {

	public final int kind;

	public AitParser(int kind) {
		this.kind = kind;
	}

	@Override
	public final MetadataList decode(MetadataBuffer inputBuffer, ByteBuffer buffer) {

		switch(this.kind) {

			case 0: {

				// The first byte must be 116; anything else yields null before any parsing.
				if (buffer.get() != 116) {
					return null;
				}

				byte[] bytes = buffer.array();
				int limit = buffer.limit();

				BitReader bitArray = new BitReader(limit, bytes);
				bitArray.skipBits(12);

				int sectionLength = bitArray.readBits(12);
				// The section length is a 12-bit count, and sectionEnd stops 4 bytes short of it,
				// so those last 4 bytes are never parsed as entries; e.g. length 30 read when the
				// byte position is 3 gives sectionEnd 29.
				int sectionEnd = bitArray.getBytePosition() + sectionLength - 4;
				bitArray.skipBits(44);

				// Skips a variable-length block whose 12-bit byte count precedes it, then 16 more
				// bits before the entry loop.
				bitArray.skipBytes(bitArray.readBits(12));
				bitArray.skipBits(16);

				ArrayList arrayList = new ArrayList();

				while (bitArray.getBytePosition() < sectionEnd) {

					// Each entry has 48 skipped bits, an 8-bit control code, 4 skipped bits, then
					// a 12-bit length of its descriptor loop, counted from the byte after that
					// length.
					bitArray.skipBits(48);
					int controlCode = bitArray.readBits(8);
					bitArray.skipBits(4);
					int loopEnd = bitArray.readBits(12) + bitArray.getBytePosition();

					// These are reset for each entry, so a URL part from one entry never carries
					// into the next.
					String urlBase = null;
					String urlExtension = null;

					while (bitArray.getBytePosition() < loopEnd) {

						int descriptorTag = bitArray.readBits(8);
						int descriptorLength = bitArray.readBits(8);
						// descriptorEnd is fixed before the payload is read so the reader can jump
						// to it afterwards.
						int descriptorEnd = bitArray.getBytePosition() + descriptorLength;

						if (descriptorTag == 2) {
							int protocolId = bitArray.readBits(16);
							bitArray.skipBits(8);
							// Only protocol 3 carries URLs; other protocols are passed over by the
							// jump to descriptorEnd. Each URL record is a length-prefixed string
							// followed by a count of length-prefixed extension fields, which are
							// skipped. When several records appear, the last one read becomes
							// urlBase.
							if (protocolId == 3) {
								while (bitArray.getBytePosition() < descriptorEnd) {
									int urlLength = bitArray.readBits(8);
									Charset charset = CharsetConstants.CHARSET;
									byte[] urlBytes = new byte[urlLength];
									bitArray.readBytes(urlLength, urlBytes);
									urlBase = new String(urlBytes, charset);
									int extensionCount = bitArray.readBits(8);
									for (int i = 0; i < extensionCount; i++) {
										bitArray.skipBytes(bitArray.readBits(8));
									}
								}
							}

						} else if (descriptorTag == 21) {
							// Tag 21 takes its whole payload as the URL extension; a later tag 21
							// in the same entry replaces it.
							Charset charset = CharsetConstants.CHARSET;
							byte[] extensionBytes = new byte[descriptorLength];
							bitArray.readBytes(descriptorLength, extensionBytes);
							urlExtension = new String(extensionBytes, charset);
						}

						// Jumping to descriptorEnd keeps the reader aligned even for unknown tags
						// or payloads that were only partly read.
						bitArray.setBitPosition(descriptorEnd * 8);
					}

					bitArray.setBitPosition(loopEnd * 8);
					if (urlBase != null && urlExtension != null) {
						arrayList.add(new AitEntry(controlCode, urlBase.concat(urlExtension)));
					}
				}
				return !arrayList.isEmpty() ? new MetadataList(arrayList) : null;
			}

			default: {

				Object rawByteArray = ByteReader.DEFAULT;
				byte[] bytes = buffer.array();
				int limit = buffer.limit();
				ByteReader byteArray = new ByteReader(limit, bytes);
				String schemeIdUri = byteArray.readString();
				// getClass() throws NullPointerException if readString returned null, so a missing
				// string fails the whole decode.
				schemeIdUri.getClass();
				String value = byteArray.readString();
				value.getClass();

				long timescale = byteArray.readUnsignedInt();

				long presentationTimeDelta = byteArray.readUnsignedInt();
				// Everything from the reader's current position up to its limit becomes the
				// message data, copied into a new array.
				byte[] eventMessageData = Arrays.copyOfRange(byteArray.data, byteArray.position, byteArray.limit);
				MetadataItem[] eventArr = new MetadataItem[1];
				eventArr[0] = new EventMessageEntry(schemeIdUri, value, timescale, presentationTimeDelta, eventMessageData);
				return new MetadataList(eventArr);
			}
		}
	}
}
