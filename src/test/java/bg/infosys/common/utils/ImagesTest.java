/*
 * Tests Images' conversions between BufferedImage, byte arrays and base64 data URIs, and scaling
 * to a maximum side. Each test image is black with one red pixel at (3, 2), and that pixel is
 * checked after each round trip; PNG is lossless, so the exact color must survive.
 */
package bg.infosys.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ImagesTest {

	@Test
	void convertsImages() throws Exception {
		BufferedImage image = image(40, 20);
		byte[] bytes = Images.byteArrayFromImage(image, Images.PNG_FORMAT);
		BufferedImage read = Images.imageFromByteArray(bytes);
		assertEquals(40, read.getWidth());
		assertEquals(Color.RED.getRGB(), read.getRGB(3, 2));

		String dataUri = Images.base64FromImage(image, Images.PNG_FORMAT);
		assertTrue(dataUri.startsWith("data:image/png;base64,"));
		assertEquals(Color.RED.getRGB(), fromDataUri(dataUri).getRGB(3, 2));

		// Writing an image with an alpha channel as JPEG is expected to fail with IOException.
		assertThrows(IOException.class, () -> Images.byteArrayFromImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), Images.JPEG_FORMAT));
	}

	@Test
	void scalesKeepingAspectRatio() throws Exception {
		// The last argument caps the larger side: 40×20 scaled to width 10 gives 10×5, keeping
		// 2:1, and 20×40 gives 5×10.
		BufferedImage wide = fromDataUri(Images.base64FromByteArray(Images.byteArrayFromImage(image(40, 20), Images.PNG_FORMAT), Images.PNG_FORMAT, 10));
		assertEquals(10, wide.getWidth());
		assertEquals(5, wide.getHeight());
		BufferedImage tall = fromDataUri(Images.base64FromByteArray(Images.byteArrayFromImage(image(20, 40), Images.PNG_FORMAT), Images.PNG_FORMAT, 10));
		assertEquals(5, tall.getWidth());
		assertEquals(10, tall.getHeight());
	}

	private static BufferedImage image(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 2, Color.RED.getRGB());
		return image;
	}

	private static BufferedImage fromDataUri(String dataUri) throws Exception {
		// imageFromBase64 takes the bare base64 text, so the data-URI prefix up to the comma is
		// cut off.
		return Images.imageFromBase64(dataUri.substring(dataUri.indexOf(',') + 1));
	}
}
