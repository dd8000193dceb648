/*
 * A full-screen canvas lists a fixed set of game titles and lets the player move a highlight
 * through them with the up and down game actions, wrapping at both ends. Pressing fire passes the
 * matching entry of the parallel URL array to the platform and then ends the MIDlet. paint draws
 * the background, header, a panel sized from the title count (one formula when portrait, another
 * when landscape), the rows and the labels, and ends by requesting another repaint. keyPressed
 * runs a game-action switch and then a key-mapper switch on the same key, where the mapped back
 * code returns to a new main menu.
 */
package Boom;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameListCanvas extends Canvas {
	private Midlet midlet;
	/**
	 * Index-aligned with gameUrls: fire opens gameUrls[selectedIndex], so every name needs a URL
	 * at the same position or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private String[] gameNames = { "Sky War",
			"Đào Vàng 2012", "Mai An Tiêm", "Mario",
			"Ninja"};
	private String[] gameUrls = {
			"http://m.arcade.example/u/xHmACe",
			"http://m.arcade.example/u/tegrr8",
			"http://m.arcade.example/u/bjaYod",
			"http://m.arcade.example/u/SfTcN2",
			"http://m.arcade.example/u/zSS6Pk"
			};
	private Font itemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font headerFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * Kept within 0..gameNames.length-1 by the wrapping in keyPressed.
	 */
	private int selectedIndex = 0;

	/**
	 * Full-screen mode makes getWidth and getHeight cover the whole display, which every
	 * coordinate in paint depends on.
	 */
	public GameListCanvas(final Midlet midlet) {this.setFullScreenMode(true);this.midlet = midlet;}
	protected final void paint(final Graphics g) {
		
		// Draw light blue background
		g.setColor(0x68a3c4);
		g.fillRect(0,0,getWidth(),getHeight());
		
		// Draw dark gray border
		g.setColor(0x4f4f4f);
		g.drawRoundRect(20,20, getWidth() - 40, getHeight() - 40, 20, 20);
		g.fillRoundRect(22,22, getWidth() - 44, getHeight() - 44, 20, 20);

		// Draw header with dark red background and gold text
		g.setColor(0x4f0000);
		// The header box is the font height plus 9 pixels tall, so the title drawn at y=30 fits
		// inside the box that starts at y=25.
		g.drawRoundRect(25,25, getWidth() - 50, headerFont.getHeight() + 5 + 4, 20, 20);
		g.fillRoundRect(27,27, getWidth() - 54, headerFont.getHeight() + 6, 20, 20);
		
		g.setFont(headerFont);
		g.setColor(0xcdcd00);
		g.drawString("LIST GAME", getWidth()/2,30, Graphics.HCENTER | Graphics.TOP);

		// Draw game list panel
		g.setFont(itemFont);
		g.setColor(0x336666);
		
		
		// Calculate appropriate height based on game count
		
		if(getHeight() > getWidth()){
			// Panel top is 25 + font height + 14. With five titles, portrait gives height 15 +
			// 3*28 = 99 at width 124, and landscape gives 15 + 5*25 = 140 at width 144.
			g.fillRoundRect(getWidth()/2 - 62, 25 + headerFont.getHeight() + 5 + 4 + 5 ,
				124,  15 + (gameNames.length -2) * 28, 20, 20);
			g.drawRoundRect(getWidth()/2 - 64, 25 + headerFont.getHeight() + 5 + 4 + 5 - 2,
					127,  15 + (gameNames.length -2) * 28 + 3, 20, 20);
					
		}else{
			g.fillRoundRect(getWidth()/2 - 72, 25 + headerFont.getHeight() + 5 + 4 + 5 ,
					144,  15 + (gameNames.length ) * 25, 20, 20);
			g.drawRoundRect(getWidth()/2 - 74, 25 + headerFont.getHeight() + 5 + 4 + 5 - 2,
					147,  15 + (gameNames.length ) * 25 + 3, 20, 20);
					
		}
		// Draw game items
		if(getHeight() > getWidth()){
		// Rows start at y=70 and step 20 pixels in both orientations, so the fifth title (i=4)
		// sits at y=150.
		for (int i = 0; i < gameNames.length; i++) {
			if(i == selectedIndex){
				g.setColor(0xff7dff);
				g.drawString(gameNames[i], getWidth() / 2, 70 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}else{
				g.setColor(0xffffff);
				g.drawString(gameNames[i], getWidth() / 2, 70 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}
		}
		}else{
			for (int i = 0; i < gameNames.length; i++) {
				if(i == selectedIndex){
					g.setColor(0xff7dff);
					g.drawString(gameNames[i], getWidth() / 2, 70 + i * 20 , Graphics.HCENTER | Graphics.TOP);
				}else{
					g.setColor(0xffffff);
					g.drawString(gameNames[i], getWidth() / 2, 70 + i * 20 , Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
		g.setFont(itemFont);
		g.setColor(0xf5fffa);
		g.drawString("funzone.example", getWidth()/2,1, Graphics.HCENTER | Graphics.TOP);
		// Draw footer
		g.setFont(itemFont);
		g.setColor(0xff0000);
		g.drawString("Quay lại", getWidth()-10, getHeight()-20, 
				     Graphics.RIGHT | Graphics.TOP);
		
		
		// Requesting a repaint from inside paint keeps the canvas redrawing, so keyPressed changes
		// selectedIndex without calling repaint itself.
		repaint();
		Runtime.getRuntime().gc();


	}

	protected final void keyPressed(final int i) {

		try {
			// getGameAction translates the raw key code. The second switch below still runs for
			// the same key unless fire throws first.
			switch (getGameAction(i)) {
        case UP:
             System.out.println("Up");
             // Wraps around: UP on the first title selects the last one.
             if(selectedIndex > 0){
            	 selectedIndex--;
            	
             }else{
            	 selectedIndex = gameNames.length -1;
            	
             }
            
            
             break;

        case DOWN:
             System.out.println("Down");
             // DOWN on the last title wraps to index 0.
             if(selectedIndex < gameNames.length-1){
            	 selectedIndex++;
                 
                 
                }else{ selectedIndex = 0;
                }
             break;

        case LEFT:
             System.out.println("Left");
             break;

        case RIGHT:
             System.out.println("Right");
             break;

        case FIRE:
        	// If platformRequest throws ConnectionNotFoundException, control jumps to the outer
        	// catch, skipping notifyDestroyed and the back-key switch.
        	midlet.platformRequest(gameUrls[selectedIndex]);
        	midlet.notifyDestroyed();
             break;
     }
			switch (KeyMapper.getInstance().mapKeyCode(i)) {
			// back to the main menu
			case -202:
				try {
					// Builds a fresh MainMenuCanvas, whose constructor starts its own repaint
					// timer, then cancels the MIDlet's timer. Any failure here is only printed.
					midlet.display.setCurrent(new MainMenuCanvas(midlet));
					midlet.timer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		     
		}

	}
	
}
