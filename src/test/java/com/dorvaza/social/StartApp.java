package com.dorvaza.social;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvaza.social.fragments.Home;
import com.dorvaza.testsupport.AppTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app on Robolectric, which stands for the phone: starts the stand-in servers,
 * launches Home as the system does (MyApplication first), prints the texts on the screen and saves
 * a picture of it to target/home.png. Run it with `mvn -q test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		serviceBinds();
		Home home = Robolectric.buildActivity(Home.class).setup().visible().get();
		View screen = home.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		printTexts(screen);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream(new File("target", "home.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/home.png");
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
