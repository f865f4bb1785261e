package bg.infosys.common.utils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * General utility methods for images
 * 
 */
public class Images {

	public static final String JPEG_FORMAT = "jpeg";
	public static final String PNG_FORMAT = "png";

	private Images() {
	}

	/**
	 * Create image from byte array.
	 * 
	 * @param source
	 * @return new BufferedImage object built from byte array
	 * @throws IOException
	 */
	public static BufferedImage imageFromByteArray(byte[] source) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(source);
		// ImageIO.read returns null when no reader recognises the bytes, and that null is passed
		// on.
		BufferedImage image = ImageIO.read(bis);
		bis.close();
		return image;
	}

	/**
	 * Create image from BASE64 string.
	 * 
	 * @param source
	 *            BASE64 string
	 * @return Image object
	 * @throws IOException
	 */
	public static BufferedImage imageFromBase64(String source) throws IOException {
		// Expects plain Base64 without a "data:" prefix. The basic decoder throws
		// IllegalArgumentException on other characters, line breaks included.
		byte[] imageByte = Base64.getDecoder().decode(source);
		return imageFromByteArray(imageByte);
	}

	/**
	 * Create byte array from an image object.
	 * 
	 * @param source
	 * @param type
	 * @return new byte array built from BufferedImage
	 * @throws IOException
	 */
	public static byte[] byteArrayFromImage(BufferedImage source, String type) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A null type falls back to JPEG. write returns false when no writer exists for the
		// format, and that becomes an IOException.
		if (!ImageIO.write(source, type == null ? JPEG_FORMAT : type, bos))
			throw new IOException("No image writer for " + type);
		byte[] imageBytes = bos.toByteArray();
		bos.close();
		return imageBytes;
	}

	/**
	 * Creates BASE64 string (Data URI scheme) from byte array.
	 * 
	 * @param source
	 * @param type
	 *            Content MIME type
	 * @return BASE64 string
	 */
	public static String base64FromByteArray(byte[] source, String type) {
		String encodedImage = Base64.getEncoder().encodeToString(source);
		encodedImage = encodedImage.replaceAll("(?:\\r\\n|\\n\\r|\\n|\\r)", "");
		// The result looks like data:image/png;base64,<payload>.
		return "data:" + type + ";base64," + encodedImage;
	}

	/**
	 * Create BASE64 string from byte array.
	 * 
	 * @param source
	 * @param type
	 * @param width
	 * @param height
	 * @return BASE64 string
	 * @throws IOException
	 */
	public static String base64FromByteArray(byte[] source, String type, int width, int height) throws IOException {
		BufferedImage image = imageFromByteArray(source);
		return base64FromImage(image, type, width, height);
	}

	/**
	 * Create BASE64 string from byte array.
	 * 
	 * @param source
	 * @param type
	 * @param maxSize
	 * @return BASE64 string
	 * @throws IOException
	 */
	public static String base64FromByteArray(byte[] source, String type, int maxSize) throws IOException {
		BufferedImage image = imageFromByteArray(source);
		int width;
		int height;
		// The longer side becomes maxSize and the aspect ratio is kept, with the shorter side
		// truncated. For example, 400x200 with maxSize 100 gives 100x50. Smaller images are
		// enlarged.
		if (image.getHeight() == image.getWidth()) {
			width = maxSize;
			height = maxSize;
		} else if (image.getHeight() > image.getWidth()) {
			height = maxSize;
			width = (int) (image.getWidth() / ((double) image.getHeight() / height));
		} else {
			width = maxSize;
			height = (int) (image.getHeight() / ((double) image.getWidth() / width));
		}
		return base64FromImage(image, type, width, height);
	}

	/**
	 * Creates BASE64 string (Data URI scheme) from an image.
	 * 
	 * @param source
	 * @param type
	 *            image format name, e.g. png
	 * @return BASE64 string
	 * @throws IOException
	 */
	public static String base64FromImage(BufferedImage source, String type) throws IOException {
		byte[] byteArr = byteArrayFromImage(source, type);
		// The MIME type is built from the format name: "png" gives "image/png" and null gives
		// "image/jpeg".
		return base64FromByteArray(byteArr, "image/" + (type == null ? JPEG_FORMAT : type));
	}

	/**
	 * Create BASE64 string from image.
	 * 
	 * @param source
	 * @param type
	 * @param width
	 * @param height
	 * @return BASE64 string
	 * @throws IOException
	 */
	public static String base64FromImage(BufferedImage source, String type, int width, int height) throws IOException {
		Image resizedImage = source.getScaledInstance(width, height, Image.SCALE_DEFAULT);
		// PNG gets an alpha channel; other formats are drawn without one. type must be non-null
		// here, since equals is called on it.
		BufferedImage buffered = new BufferedImage(width, height, type.equals(PNG_FORMAT) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		buffered.getGraphics().drawImage(resizedImage, 0, 0, null);

		return base64FromImage(buffered, type);
	}
}
