package valvonix;

import norvirix.DataCenter;
import com.badlogic.gdx.graphics.PixmapIO;
import org.junit.Test;

public class ScratchShotTest extends DiscipleTest {
	@Test
	public void shots() throws Exception {
		SocialTest.desktop(() -> {
			DataCenter.gI().widthScreen = 400;
			DataCenter.gI().heightScreen = 240;
			DataCenter.gI().zoomLevel = 1;
			norvirix.MainScreen screen = new norvirix.MainScreen() {
				@Override
				public void paint(Graphics g) {
				}

				@Override
				public void update() {
				}
			};
			DataCenter.gI().currentScreen = screen;
			Char.gI().name = "Ninja An";
			CharacterInfoScreen info = new CharacterInfoScreen(screen, Char.gI(), screen);
			java.lang.reflect.Field f = CharacterInfoScreen.class.getDeclaredField("menu");
			f.setAccessible(true);
			PriviRio_TabMenu menu = (PriviRio_TabMenu) f.get(info);
			menu.selectItem(1);
			PixmapIO.writePNG(com.badlogic.gdx.Gdx.files.absolute("/tmp/mb_info.png"), GraphicsTest.shot(400, 240, g -> info.paint(g)));
		});
	}
}
