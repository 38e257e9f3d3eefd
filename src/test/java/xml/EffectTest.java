/*
 * Parses effect XML with Sax_Effect, Sax_Array, Sax_SpriteList and Sax_Lz and runs the results
 * against two shared sprites, checking positions and frames after run and draw. The @Before step
 * builds those sprites and sets static values the effect code reads: a 480 by 800 viewport,
 * AngleUI.step 17 and no synced sprite array. Each test therefore starts from the same static
 * state. effect() wraps a sprite group in an Effect and triggers it at time 0 before the test runs
 * it.
 */
package xml;

import static org.junit.Assert.*;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.fenmemex.AngleSurfaceView;
import com.fenmemex.AngleUI;
import com.menu.BitmapLoad;
import com.menu.SongMessage;
import com.zenvara.touchmusic_en.Host;
import com.zenvara.touchmusic_en.Tools;

import device.RecordingGL;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** The effect files: arrays, sprite groups, synced sprites and particle ports, parsed from XML. */
@RunWith(RobolectricTestRunner.class)
public class EffectTest {
	RecordingGL gl = new RecordingGL();
	/**
	 * The sprites that the XML's id attributes index, id 0 and id 1.
	 */
	AngleAbstractSprite[] sArray = new AngleAbstractSprite[2];

	@Before
	public void sprites() {
		BitmapLoad.mAssets = RuntimeEnvironment.getApplication().getAssets();
		AngleSurfaceView view = new AngleSurfaceView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < sArray.length; i++)
			sArray[i] = new AngleSprite(new AngleSpriteLayout(view, new int[] { 16, 16, 0, 0, 16, 16, 4, 2, 8, 8 }, "black.png", 1));
		Tools.VPW = 480;
		Tools.VPH = 800;
		AngleUI.step = 17;
		// Static, so it is cleared here to keep one test's synced sprites out of the next.
		Sprite.mSpriteSynArray = null;
	}

	static <T extends DefaultHandler> T parse(String xml, T handler) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler;
	}

	Effect effect(String sg) throws Exception {
		// getEffect is given null and the result cast to Effect; Trigger(0) starts it so that the
		// times passed to run count from 0.
		Effect e = (Effect) parse("<Effect isDyn=\"false\"><SG>" + sg + "</SG></Effect>", new Sax_Effect(sArray)).getEffect(null);
		e.Trigger(0);
		return e;
	}

	@Test
	public void aThemeImageMissingFromTheAssetsIsReadFromTheSongsFolder() throws Exception {
		Host h = new Host();
		File folder = Files.createTempDirectory("song").toFile();
		try (InputStream in = h.activity.getAssets().open("menu/icon.png")) {
			// Stored as extra.png_ while the sprite asks for extra.png, so the bitmap is read from
			// the folder given in themeDataPath.
			Files.copy(in, new File(folder, "extra.png_").toPath());
		}
		SongMessage sm = new SongMessage(2);
		sm.themePicPath = "menu";
		sm.themePicFrom = 1;
		sm.themeDataPath = folder.getPath();
		AngleAbstractSprite s = parse("<SpriteList><Sprite id=\"0\" bitmapname=\"extra.png\" bitmapdata=\"16,16,0,0,16,16,1,1,8,8\"/></SpriteList>",
				new Sax_SpriteList(h.activity, sm)).getSprites()[0];
		// A GL id above 0 after upload shows that a bitmap was loaded.
		s.roLayout.roTexture.linkToGL(gl.gl);
		assertTrue(s.roLayout.roTexture.mHWTextureID > 0);
	}

	@Test
	public void arrayTextIsWholeAndEmptyElementsAreNull() throws Exception {
		// The &amp; entity may make the parser deliver the name's text across several character
		// calls, which the handler has to join.
		Sax_Array a = parse("<d><s_name>Rock &amp; Roll</s_name><int-array name=\"rows\"><item>1,2</item><item></item></int-array>"
				+ "<int-array name=\"none\"></int-array></d>", new Sax_Array());
		assertEquals("text given in pieces", "Rock & Roll", a.getData("s_name"));
		int[][] rows = (int[][]) a.getData("rows");
		assertArrayEquals(new int[] { 1, 2 }, rows[0]);
		assertNull("an empty item is a null row", rows[1]);
		assertTrue(a.arrayHM.containsKey("none"));
		assertNull("an empty array is null", a.getData("none"));
	}

	@Test
	public void groupsPlaceAndCloneTheirSprites() throws Exception {
		Effect e = effect("<Sprite id=\"0\" offsetX=\"10\"/>");
		// A 90 degree turn moves the child's 10 units of X offset onto Y, leaving X at 0.
		e.mSG.mRotation = 90;
		e.run(0);
		e.draw(gl.gl);
		assertEquals("a child turns with its group", 0, sArray[0].mPosition.mX, 0.01);
		assertEquals(10, Math.abs(sArray[0].mPosition.mY), 0.01);

		// The clone's sprite sits at offsetY -60, above upEdge -50, so it moves down by the 800
		// viewport height plus 50: -60 + 800 + 50 = 790.
		Effect copy = (Effect) effect("<Sprite id=\"1\" offsetY=\"-60\" upEdge=\"-50\"/>").copySelf();
		copy.Trigger(0);
		copy.run(0);
		copy.draw(gl.gl);
		assertEquals("a clone wraps at the top edge", -60 + 800 + 50, sArray[1].mPosition.mY, 0.01);
	}

	@Test
	public void syncedSpritesTakeTheSourcesFrameAndMove() throws Exception {
		// Two empty synced sprites; the test reads back the first.
		Sprite.mSpriteSynArray = new Sprite[] { new Sprite(), new Sprite() };
		Effect e = effect("<Sprite id=\"0\" isSyn=\"true\" frame=\"2\"><Anim type=\"move\" way=\"1\" sX=\"0\" eX=\"10\" duration=\"1000\"/></Sprite>"
				+ "<Sprite id=\"0\" frame=\"1\"/>");
		e.mSG.mPosition.mX = 100;
		// Eleven runs at 0, 100, ... 1000 put the move at 0, 1, ... 10; the source adds each,
		// reaching 55.
		for (int t = 0; t <= 1000; t += 100)
			e.run(t);
		e.draw(gl.gl);
		// Frame 2 of the synced sprite plus frame 1 of the second sprite, both on sArray[0], give
		// 3.
		assertEquals("frames add", 3, sArray[0].roFrame);
		float moved = Sprite.mSpriteSynArray[0].mPosition.mX;
		assertEquals("the source adds up the moves (0 + 1 + ... + 10), not the group's place", 55, moved, 0.01);
	}

	@Test
	public void portsStayListedOnceAndEmitWithoutSpacing() throws Exception {
		PS ps = parse("<LZ><int-array name=\"sTime\"><item>0,5000</item><item>100,5000</item></int-array>"
				+ "<e-array><Effect isDyn=\"false\"><SG><Sprite id=\"1\"/></SG></Effect></e-array>"
				+ "<Port ecount=\"1,1\" drawOrder=\"1\"><int-array name=\"styleD\"><item>0,3,-1</item></int-array></Port></LZ>",
				new Sax_Lz(sArray)).getPS();
		// Runs on a daemon thread joined for 5 s, so a port that never returns fails the test
		// instead of hanging the run.
		Thread rows = new Thread(() -> {
			for (int t = 50; t <= 250; t += 50) {
				// Kept equal to the time passed to run, since the port code reads the shared
				// clock.
				AngleUI.curMediaTime = t;
				ps.run(t);
			}
		});
		rows.setDaemon(true);
		rows.start();
		rows.join(5000);
		assertFalse("a port without spacing emits and returns", rows.isAlive());
		// The sTime rows start at 0 and 100; by 250 only one port is in alivePorts, the one for
		// the next row.
		assertEquals("the next row's port is already running", 1, ps.alivePorts.size());
		assertEquals("all three particles out", 3, ps.alivePorts.get(0).aliveL.size());
	}
}
