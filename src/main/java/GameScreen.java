/*
 * Draws and drives the game's front-end screens on a fixed 240x320 full-screen canvas. The string
 * field state picks what paint draws: the loading bar, the splash, the main menu, the pause
 * submenu, scrolling text pages, the score table or the country picker. keyPressed and keyReleased
 * change that state, the selection index and the scroll direction. paint also moves the animation
 * on: it bumps counters, shifts scrollOffset and, during loading, grows the progress bar until it
 * switches to intro and posts state 3 to the TransitionThread. Menu actions hand control to the
 * app's dance canvas and other screens through app.display.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public class GameScreen extends FullCanvas implements Runnable{
WildNight_N240_320 app;
Random r;
/**
 * Set once in the constructor to 240 and 320 rather than read from the canvas, so every layout
 * coordinate below assumes that size.
 */
int w,h;

/**
 * Compared with equals in paint and both key handlers; the values recognised here are loading,
 * intro, menu, submenu, instruction, topscore, wannacompete, about, HOF and setcountry.
 */
String  state="loading";

Image logoImage,introImage,splashImage,danceFloorImage ,arrowUpImage,arrowDownImage;
Image upStripImage,downBarImage,musicOnImage,musicOffImage;
/**
 * Indexed in the same order as menuItems; entry 0 is swapped at run time for a submenu image, and
 * entry 2 for the music on or off image.
 */
Image[] menuImages=new Image[7];
Image[] submenuImages=new Image[4];
String[] menuItems={"Start Game","Instructions","Sound(on)","Top Score","Global Score" , "About" , "Exit"};
String[] submenuItems={"Continue","New Game","Menu","Exit"};
/**
 * Shared by the menu and the submenu, and wrapped within the length of whichever list is showing;
 * going from the submenu back to the menu resets it to 0.
 */
int selection=0;
TransitionThread transitionThread;
/**
 * During loading it is the bar's filled width in pixels, growing by 5 each paint up to 150; in
 * intro it counts paints to time the blinking prompt.
 */
int progress=0;
boolean rightPressed,leftPressed;
/**
 * scrollOffset is zero or negative, the pixel shift of a text page; scrollDirection is 0 for
 * still, 1 for moving toward offset 0 and 2 for moving further negative; blinkTimer counts paints
 * for the arrow blink.
 */
int scrollOffset,scrollDirection=0,blinkTimer=0,paintCount;
ImageItem imageItem=new ImageItem("",null,0,"");
StringItem loadingText=new StringItem("","");
int spareCounter=0;

/**
 * Row i of countries holds the entries for letters[i], so the single index countryIndex, from 0 to
 * 25, selects both.
 */
String[] letters={"a","b","c","d" , "e" ,"f","g","h","i" , "j" , "k" , "l" , "m" , "n" , "o" , "p" 
		, "q" , "r" , "s" , "t", "u" , "v" , "w" , "x" , "y" , "z" };
/**
 * Every row ends with other, so each row has at least one entry and countryItemIndex 0 is always
 * valid.
 */
String[][] countries={
		{"Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan","other"},
		{"Bahrain","Bangladesh","Belgium","Bolivia","Bosnia","Botswana","Brazil","other"},
		{"Cambodia","Canada","Chile","China","Colombia","Croatia","Cuba","Cyprus","other"},
		{"Denmark","other"},
		{"Ecuador","Egypt","Estonia","Ethiopia","other"},
		{"Finland","France","other"},
		{"Germany","Ghana","Greece","other"},
		{"Hong Kong","Hungary","other"},
		{"India","Indonesia","Iran","Ireland","Israel","Italy","other"},
		{"Jamaica","Japan","Jordan","other"},
		{"Kazakhstan","Kenya","Kuwait","other"},
		{"Latvia","Lebanon","Libya","Lithuania","other"},
		{"Macao","Macedonia","Malaysia","Mauritius","Mexico","Morocco","other"},
		{"Namibia","Nepal","Netherlands","New Zealand","Nigeria","Norway","other",},
		{"Oman","other"},
		{"Pakistan","Paraguay","Peru","Philippines","Poland","Portugal","other"},
		{"Qatar","other"},
		{"Romania","Russia","other"},
		{"Saudi Arabia","Serbia","Singapore","Slovakia","Slovenia","South Africa","Spain","Sri Lanka","other"},
		{"Taiwan","Tanzania","Thailand","Turkey","other"},
		{"Uganda","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","other"},
		{"Venezuela","Vietnam","other"},
		{"other"},
		{"other"},
		{"Yemen","other"},
		{"Zambia","Zimbabwe","other"},
		};
int countryIndex,countryItemIndex;
public String[] aboutLines={"www.gamestudio.example","(c) 2009 GameStudio","All Rights Reserved.","","In case of",
		"technical problems,","please contact","GameStudio at","support@","gamestudio.example","","Credits :",
		"Alex Doe","Sam Roe","Kim Poe"};
public String[] instructionLines={"DANCE YOUR BEST BY","HITTING THE","APPROPRIATE","DIRECTION KEY","ON THE D-PAD WHEN IT",
		"COMES ON TO THE","SELECTION AREA AFTER","EVERY DANCE SESSION","TAKE THE 'HOW HIGH?'",
		"TEST AND IF YOU ARE","FOUND HIGH ENOUGH","THEN THE PARTY IS","OVER FOR YOU. KEEP","PLAYING TO BEAT",
		"THE HIGH SCORE!"};
public String[] hofLines={"Retrieval of","Global Scorecard","will depend on ","carrier networks","and handset",
		"compatibility ."};
public String[] wannaCompeteLines={"Submit your","score to","compete with ","gamers all ","round the globe.",
		"( This feature","will depend on","carrier networks","and handset","compatibility . )"};
/**
 * Loads only the logo needed by the loading screen; a failure is printed and leaves logoImage
 * null. It then starts the TransitionThread that paint posts state 3 to when loading ends.
 */
GameScreen(WildNight_N240_320 app){
	this.app=app;
	w=240;h=320;
	r=new Random();rightPressed=false;leftPressed=false;
	try{
		logoImage=Image.createImage("/mobitraillogo.png");
	}catch(Exception e){System.out.println("ex in creating logo");}
	
	transitionThread = new TransitionThread(this,app);
	transitionThread.start();
}


// The frame loop, started at the first loading paint: both canvases advance one step a paint, so
// the shown canvas is repainted about 25 times a second until the MIDlet is destroyed.
public void run() {
	while(!app.destroyed){
		Displayable shown=app.display.getCurrent();
		// Only a Canvas is repainted; when a non-canvas screen is current, the loop just sleeps.
		if(shown instanceof Canvas) ((Canvas)shown).repaint();
		// An interrupt ends the loop and with it this thread.
		try{ Thread.sleep(40); }catch(InterruptedException e){ return; }
	}
}
/**
 * Reloads the screen images each time the canvas is shown. Menu and submenu slots load only when
 * null, so a slot still filled keeps its swapped image. All loads share one try, so one failing
 * resource leaves every image after it unloaded.
 */
public void showNotify(){
	try{
	introImage=Image.createImage("/intro.png");
	splashImage=Image.createImage("/splash.png");
	danceFloorImage=Image.createImage("/dancefloor.png");
	upStripImage=Image.createImage("/upstrip.png");
	downBarImage=Image.createImage("/downbar.png");
	if(menuImages[0]==null)
	menuImages[0]=Image.createImage("/new_game.png");
	if(menuImages[1]==null)
	menuImages[1]=Image.createImage("/help.png");
	if(menuImages[2]==null)
	menuImages[2]=Image.createImage(menuItems[2].equals("Sound(off)")?"/music_off.png":"/music_on.png");
	if(menuImages[3]==null)
	menuImages[3]=Image.createImage("/top_score.png");
	if(menuImages[4]==null)
	menuImages[4]=Image.createImage("/global_score.png");
	if(menuImages[5]==null)
	menuImages[5]=Image.createImage("/about.png");
	if(menuImages[6]==null)
	menuImages[6]=Image.createImage("/exit.png");
	musicOnImage=Image.createImage("/music_on.png");
	musicOffImage=Image.createImage("/music_off.png");
	if(submenuImages[0]==null)
	submenuImages[0]=Image.createImage("/continue.png");
	if(submenuImages[1]==null)
	submenuImages[1]=Image.createImage("/new_game.png");
	if(submenuImages[2]==null)
	submenuImages[2]=Image.createImage("/menu.png");
	if(submenuImages[3]==null)
	submenuImages[3]=Image.createImage("/exit.png");
	arrowUpImage=Image.createImage("/arrup.png");
	arrowDownImage=Image.createImage("/arrdown.png");
	System.out.println("images loaded");
	}catch(Exception e){
		System.out.println("Exception caught in intro imgs"+e);
	}
}
/**
 * Drops the first six menu images when the canvas is hidden; showNotify reloads them, and slot 0
 * returns to its default image until the menu paint reassigns it.
 */
public void hideNotify(){
	for(int i=0;i<6;i++){
		menuImages[i]=null;
	}
}
/**
 * Each frame clears to black, draws the intro backdrop for every state past loading, then draws
 * the current state's screen, then its footer labels.
 */
public void paint(Graphics g){
	paintCount++;
	g.setColor(0,0,0);
	g.fillRect(0,0,w,h);
	blinkTimer++;
	// The text pages paint a black panel over part of this backdrop, so it stays visible only
	// around their edges.
	if(!state.equals("loading")){
		g.drawImage(introImage,w/2,h/2,g.HCENTER|g.VCENTER);
	}
	if(state.equals("loading")){
		g.setColor(0,0,0);
		g.fillRect(0,0,w,h);
		g.drawImage(logoImage,w/2,h/2,g.HCENTER|g.VCENTER);
		
		// progress is 0 only on the first loading paint, since every loading paint adds 5, so just
		// one frame-loop thread is started here.
		if(progress==0){
			Thread t=new Thread(this);
			t.start();
		}
		g.setColor(0,0,0);
		// The track is 150 pixels wide at y 270 and the fill is progress wide; after 10 paints
		// progress is 50, a third of the bar.
		g.fillRect(40,290-20,150,4);
		g.setColor(0,0,255);
		g.fillRect(40,290-20,progress,4);
		// The 30th loading paint brings progress to 150; at the frame loop's 40 ms pace that is
		// roughly 1.2 seconds.
		progress+=5;if(progress>=150){
			state="intro";
			transitionThread.requestState(3);
		}
	}else if(state.equals("intro")){
		// The logo is not drawn after loading, so it is released here.
		logoImage=null;System.gc();
		// Start is called on every intro paint while sound is enabled; any failure is only
		// printed.
		if(app.danceCanvas.soundEnabled){
                        try{
                            app.introPlayer.start();
                        }catch(Exception e){ System.out.println("exception caught"); }
		}
		// From here on progress counts intro paints and drives the Press 5 blink below.
		progress++;
		g.drawImage(splashImage,w/2,h/2,g.HCENTER|g.VCENTER);
	}else if(state.equals("submenu")){
            // Both effect players are stopped on every paused frame; failures are only printed.
            try{app.sfxPlayerA.stop();app.sfxPlayerB.stop();}catch (Exception e) { System.out.println("Exception in Playing Intro Sound "+e);}
		for(int i=0;i<submenuImages.length;i++){
			if(i==selection) g.drawImage(submenuImages[i],w/2,h/2-10,g.HCENTER|g.TOP);
		}
		
		g.setClip(0,0,w,h);
		// The pressed arrow image shows while the key is held: keyPressed sets the flag and
		// keyReleased clears it. Both variants are placed by the width of the off image.
		if(!rightPressed)
			g.drawImage(app.rightArrowOff, w-app.rightArrowOff.getWidth()-2, h/2, g.LEFT|g.VCENTER);
		else
			g.drawImage(app.rightArrowOn, w-app.rightArrowOff.getWidth()-2, h/2,g.LEFT|g.VCENTER);
		if(!leftPressed)
			g.drawImage(app.leftArrowOff, 2, h/2, g.LEFT|g.VCENTER);
		else
			g.drawImage(app.leftArrowOn, 2, h/2,g.LEFT|g.VCENTER);
	}else if(state.equals("menu")){
		// Each menu paint drops the splash and stops and deallocates the intro player; any failure
		// is printed and drawing carries on.
		splashImage=null;
                System.gc();
                try{
                app.introPlayer.stop();
                app.introPlayer.deallocate();
                }catch (Exception e) { System.out.println("Exception in Playing Intro Sound "+e); }
                try{app.sfxPlayerA.stop();app.sfxPlayerB.stop();}catch (Exception e) { System.out.println("Exception in Playing Intro Sound "+e);}
		// Once a game has started, the first menu entry borrows the submenu's Continue or New Game
		// image, depending on whether the result has been shown.
		if(app.danceCanvas.gameStarted==1 && app.danceCanvas.resultShown==0)
		{
			menuItems[0]="Continue";
			menuImages[0]=submenuImages[0];
		}
		else if(app.danceCanvas.gameStarted==1 && app.danceCanvas.resultShown==1)
		{
			menuItems[0]="Play Again";
			menuImages[0]=submenuImages[1];
		}
		g.setClip(0,0,w,h);
	    // Only the selected entry's image is drawn, so the menu shows one item at a time and left
	    // or right cycles through them.
	    for(int i=0;i<menuImages.length;i++){
			if(i==selection){
				if(i==4)
				{
					g.drawImage(menuImages[i],w/2,h/2-10,g.HCENTER|g.TOP);
				}
				else
				{
					g.drawImage(menuImages[i],w/2,h/2-10,g.HCENTER|g.TOP);
				}
			}
		}
		
		g.setClip(0,0,w,h);
		if(!rightPressed)
			g.drawImage(app.rightArrowOff, w-app.rightArrowOff.getWidth()-2, h/2, g.LEFT|g.VCENTER);
		else
			g.drawImage(app.rightArrowOn, w-app.rightArrowOff.getWidth()-2, h/2,g.LEFT|g.VCENTER);
		if(!leftPressed)
			g.drawImage(app.leftArrowOff, 2, h/2, g.LEFT|g.VCENTER);
		else
			g.drawImage(app.leftArrowOn, 2, h/2,g.LEFT|g.VCENTER);
	}else if(state.equals("instruction")){
		// Line i sits at 50 + 15i + scrollOffset and is drawn only while that lies between 45 and
		// 275, so lines scrolled out of the panel are skipped.
		int x=w/2;int y=50;int lineHeight=15;
		g.setColor(0,0,0);
		g.fillRect(30,45, w-60, h-85);
		
		TextUtil.drawText(g,"Help",w/2,20,20,0,TextUtil.STYLE_HIGHLIGHT);
		
		g.setClip(0,0,w,h);
		for(int i=0;i<instructionLines.length;i++) {
			if(y+ i*lineHeight + scrollOffset< h-45 && y+ i*lineHeight + scrollOffset > y-5) {
				TextUtil.drawText(g,instructionLines[i],x,y + i*lineHeight + scrollOffset + 5,20,0,TextUtil.STYLE_NORMAL);   
			}
		}
		g.setClip(0,0,w,h);
		// Scrolling runs only when the page bottom, 50 + 15 times the line count, passes 275. For
		// 16 lines the bottom is 290, so moving down goes 5 pixels a paint and stops at offset
		// -15; moving up stops at 0.
		if(y+instructionLines.length *lineHeight >h-45) {
			if(scrollDirection==1) {
				if(scrollOffset<0) {
					scrollOffset+=5;
				}
			}else if(scrollDirection==2) {
				if(y+instructionLines.length *lineHeight+scrollOffset >h-45) {
					scrollOffset-=5;
				}
			}
			
		}
		// Each arrow shows only while there is more text in its direction, and is hidden on every
		// 8th paint to blink.
		if(y+instructionLines.length *lineHeight >h-45) {
			if(scrollOffset<0) {
				if(blinkTimer%8 != 0) 
					g.drawImage(arrowUpImage, w/2, y-10, g.HCENTER | g.TOP);
			}
			if(y+instructionLines.length *lineHeight+scrollOffset >h-45) {
				if(blinkTimer%8 != 0) 
					g.drawImage(arrowDownImage, w/2, h-35, g.HCENTER | g.BOTTOM);
			}
		}
		g.setClip(0,0,w,h);
	}else if(state.equals("topscore")){
		// Rows are 18 pixels apart from y 120, under the headers at y 90; HighScoreTable.prepare
		// runs on every paint before the arrays are read.
		int y=120;int lineHeight=18;
		g.setColor(0,0,0);
		g.fillRect(30,45, w-60, h-85);		
		TextUtil.drawText(g,"High Score",w/2,20,20,0,TextUtil.STYLE_HIGHLIGHT);
		g.setClip(0,0,w,h);
		
		TextUtil.drawText(g,"Name",80,90,20,0,TextUtil.STYLE_NORMAL);
		TextUtil.drawText(g,"Score",160,90,20,0,TextUtil.STYLE_NORMAL);
		HighScoreTable.prepare(HighScoreTable.names,HighScoreTable.scores);
		
		for(int j=0;j<HighScoreTable.scores.length-1;j++) {
			TextUtil.drawText(g,""+HighScoreTable.names[j],80,j*lineHeight+y,20,0,TextUtil.STYLE_NORMAL);
			TextUtil.drawText(g,""+HighScoreTable.scores[j],160,j*lineHeight+y,20,0,TextUtil.STYLE_NORMAL);
			g.setClip(0,0,w,h);
		}
		
		g.setClip(0,0,w,h);
	}else if(state.equals("wannacompete")){
		// This page has no title and starts lower, at y 85, but otherwise uses the same visibility
		// window and scroll rules as the instruction page.
		int x=w/2;int y=85;int lineHeight=15;
		g.setColor(0,0,0);
		g.fillRect(30,45, w-60,h-85);
				
		for(int i=0;i<wannaCompeteLines.length;i++) {
			if(y+ i*lineHeight + scrollOffset< h-45 && y+ i*lineHeight + scrollOffset > y-5) {
				TextUtil.drawText(g,wannaCompeteLines[i],x,y + i*lineHeight + scrollOffset + 5,20,0,TextUtil.STYLE_NORMAL);   
			}
			
		}
		g.setClip(0,0,w,h);
		if(y+wannaCompeteLines.length *lineHeight >h-45) {
			if(scrollDirection==1) {
				if(scrollOffset<0) {
					scrollOffset+=5;
				}
			}else if(scrollDirection==2) {
				if(y+wannaCompeteLines.length *lineHeight+scrollOffset >h-45) {
					scrollOffset-=5;
				}
			}
			
		}
		if(y+wannaCompeteLines.length *lineHeight >h-45) {
			if(scrollOffset<0) {
				if(blinkTimer%8 != 0) 
					g.drawImage(arrowUpImage, w/2, y-10, g.HCENTER | g.TOP);
			}
			if(y+wannaCompeteLines.length *lineHeight+scrollOffset >h-45) {
				if(blinkTimer%8 != 0) 
					g.drawImage(arrowDownImage, w/2, h-35, g.HCENTER | g.BOTTOM);
			}
		}
		g.setClip(0,0,w,h);
	}else if(state.equals("about")) {
		// Same layout and scroll rules as the instruction page, applied to aboutLines.
		int x=w/2;int y=50;int lineHeight=15;
		g.setColor(0,0,0);
		g.fillRect(30,45, w-60, h-85);
		
		TextUtil.drawText(g,"About",w/2,20,20,0,TextUtil.STYLE_HIGHLIGHT);
		g.setClip(0,0,w,h);
		for(int i=0;i<aboutLines.length;i++) {
			if(y+ i*lineHeight + scrollOffset< h-45 && y+ i*lineHeight + scrollOffset > y-5) {
				TextUtil.drawText(g,aboutLines[i],x,y + i*lineHeight + scrollOffset + 5,20,0,TextUtil.STYLE_NORMAL);   
			}
		}
		g.setClip(0,0,w,h);
		
		if(y+aboutLines.length *lineHeight >h-45) {
			if(scrollDirection==1) {
				if(scrollOffset<0) {
					scrollOffset+=5;
				}
			}else if(scrollDirection==2) {
				if(y+aboutLines.length *lineHeight+scrollOffset >h-45) {
					scrollOffset-=5;
				}
			}
			
		}
		if(y+aboutLines.length *lineHeight >h-45) {
			if(scrollOffset<0) {
				if(blinkTimer%8 != 0) 
					g.drawImage(arrowUpImage, w/2, y-10, g.HCENTER | g.TOP);
			}
			if(y+aboutLines.length *lineHeight+scrollOffset >h-45) {
				if(blinkTimer%8 != 0) 
					g.drawImage(arrowDownImage, w/2, h-35, g.HCENTER | g.BOTTOM);
			}
		}
		g.setClip(0,0,w,h);
	}else if(state.equals("HOF")) {
		// The lines are drawn with no visibility window, and no key handler moves scrollOffset
		// here, so they stay fixed at 115 + 15i.
		int x=w/2;int y=110;int lineHeight=15;
		g.setColor(0,0,0);
		g.fillRect(30,45, w-60, h-85);
		
		TextUtil.drawText(g,"Global Score",w/2,20,20,0,TextUtil.STYLE_HIGHLIGHT);
		g.setClip(0,0,w,h);
		for(int i=0;i<hofLines.length;i++) {
			
				TextUtil.drawText(g,hofLines[i],x,y + i*lineHeight + scrollOffset + 5,20,0,TextUtil.STYLE_NORMAL);   
		
		}
      
		g.setClip(0,0,w,h);
	}
	else if(state.equals("setcountry")) {
		
		// The picker paints its own full blue background over the intro backdrop.
		g.setColor(20,40,120);
		g.fillRect(0,0,w,h);
		
		TextUtil.drawText(g,"select your country",w/2,10,20,0,TextUtil.STYLE_DIM);
		
		g.setClip(0,0,w,h);
		
		// 15 letters fit on screen; past that the strip shifts so the selected letter stays in the last slot
		for(int i=0;i<15;i++) {
			// Past the 15th letter the strip shows letters[i + countryIndex - 14]; for
			// countryIndex 20 it shows g to u, with u highlighted in slot 14 at x 158.
			if(countryIndex<15){
				if(i==countryIndex)
				{
					TextUtil.drawText(g,letters[i],18+i*10,30,20,0,TextUtil.STYLE_HIGHLIGHT);   
					g.setClip(0,0,w,h);
				}else {
				TextUtil.drawText(g,letters[i],18+i*10,30,20,0,TextUtil.STYLE_DIM);   
				g.setClip(0,0,w,h);
				}
			}else{
				if(i==14)
				{
					TextUtil.drawText(g,letters[i+(countryIndex-14)],18+i*10,30,20,0,TextUtil.STYLE_HIGHLIGHT);   
					g.setClip(0,0,w,h);
				}else {
					TextUtil.drawText(g,letters[i+(countryIndex-14)],18+i*10,30,20,0,TextUtil.STYLE_DIM);   
					g.setClip(0,0,w,h);
				}
			}
		}
		
		// Entries are listed 10 pixels apart from y 50; the longest row, nine entries, ends at y
		// 130.
		for(int i=0;i<countries[countryIndex].length;i++) {
			if(i==countryItemIndex)
			{
				TextUtil.drawText(g,countries[countryIndex][i],w/2,50+i*10,20,0,TextUtil.STYLE_HIGHLIGHT);   
				g.setClip(0,0,w,h);
			}else {
			TextUtil.drawText(g,countries[countryIndex][i],w/2,50+i*10,20,0,TextUtil.STYLE_DIM);   
			g.setClip(0,0,w,h);
			}
			}
		
	}
	
	g.setClip(0,0,176,220);
	if(!state.equals("loading")){
	}
	
	if(state.equals("intro")){
		// The prompt shows on 5 of every 10 intro paints.
		if(progress%10<5)
		TextUtil.drawText(g,"Press 5",w/2,h-10,20,0,TextUtil.STYLE_HIGHLIGHT);
	}else if(state.equals("instruction")||state.equals("topscore")||state.equals("about")){
		// These labels mark the keys handled below: Back matches -7 or KEY_POUND, Continue and Yes
		// match -6 or KEY_STAR, and No returns to the menu through the same back keys.
		TextUtil.drawText(g,"Back",w-38,h-12,0,0,TextUtil.STYLE_HIGHLIGHT);
		g.setClip(0,0,w,h);
	}
	else if(state.equals("HOF")) {
		TextUtil.drawText(g,"Continue",7,h-12,0,0,TextUtil.STYLE_HIGHLIGHT);
		TextUtil.drawText(g,"Back",w-38,h-12,0,0,TextUtil.STYLE_HIGHLIGHT);
		g.setClip(0,0,w,h);
	}
	else if(state.equals("wannacompete")) {
		TextUtil.drawText(g,"Yes",10,h-12,0,0,TextUtil.STYLE_HIGHLIGHT);
		TextUtil.drawText(g,"No",w-25+5,h-12,0,0,TextUtil.STYLE_HIGHLIGHT);
		g.setClip(0,0,w,h);
	}
}
/**
 * Each numeric key shares a case with a negative key code and takes the same branch.
 */
public void keyPressed(int keyCode) {
	switch(keyCode) {
		case KEY_NUM6:
		case -4:
			if(state.equals("menu")){
				// Moving right from the last item wraps to 0; for example, selection 6 goes to 0.
				selection++;if(selection>menuItems.length-1)selection=0;
				rightPressed=true;
			}else if(state.equals("submenu")){
				selection++;if(selection>submenuItems.length-1)selection=0;
				rightPressed=true;
			}else if(state.equals("setcountry")) {
                                // In the picker, right moves to the next letter and wraps from 25
                                // back to 0.
                                if(countryIndex>=25)
                                    countryIndex=0;
                                else
                                    countryIndex++;
			}
                        // This reset runs in every state, so a letter change can never leave
                        // countryItemIndex past the end of a shorter row.
                        countryItemIndex=0;
		break;
		case KEY_NUM4:
		case -3:
			if(state.equals("menu")){
				selection--;if(selection<0)selection=menuItems.length-1;
				leftPressed=true;
			}else if(state.equals("submenu")){
				selection--;if(selection<0)selection=submenuItems.length-1;
				leftPressed=true;
			}else if(state.equals("setcountry")) {
                                // Left from the first letter jumps to index 25, the last row.
                                if(countryIndex<=0)
                                    countryIndex+=25;
                                else
                                    countryIndex--;
			}
                        countryItemIndex=0;
		break;
                case KEY_NUM8:
		case -2:
			if(state.equals("setcountry")) {
                                // Down and up cycle through the current row's entries, wrapping at
                                // both ends.
                                if(countryItemIndex>=countries[countryIndex].length-1)
                                    countryItemIndex=0;
                                else
                                    countryItemIndex++;
			}
			
			// paint reads this direction on each frame; keyReleased sets it back to 0, so a page
			// scrolls only while the key is held.
			if(state.equals("instruction")||state.equals("about")||state.equals("setcountry") || state.equals("wannacompete")) {
				scrollDirection=2;
			}
		break;
                case KEY_NUM2:
		case -1:
			if(state.equals("setcountry")) {
                                if(countryItemIndex<=0)
                                    countryItemIndex=countries[countryIndex].length-1;
                                else
                                    countryItemIndex--;
			}
			if(state.equals("instruction")||state.equals("about")||state.equals("setcountry")|| state.equals("wannacompete")) {
				scrollDirection=1;
			}
		break;
		case -5:
		case KEY_NUM5:
			
			if(state.equals("intro")){state="menu";
			}else if(state.equals("menu")){
                                // Marks a game as started, which makes the menu relabel entry 0.
                                // If a result has already been shown, the game is reset first, so
                                // this entry starts fresh.
                                if(selection==0){
                                        app.danceCanvas.gameStarted=1;
                                        if(app.danceCanvas.resultShown==1)
                                        {
                                            app.danceCanvas.resetGame();
                                            app.danceCanvas.resultShown=0;
                                        }
					app.display.setCurrent(app.danceCanvas);
                                }
				else if(selection==1){
                                    scrollOffset=0;state="instruction";
                                }
                                else if(selection==2){
					// The label itself records the setting; each toggle swaps the label and the
					// image and sets soundEnabled, which the intro paint reads.
					if(menuItems[selection].equals("Sound(on)")){
						menuItems[selection]="Sound(off)";
                                                try{ menuImages[selection]=Image.createImage("/music_off.png"); }catch(Exception e){}
						app.danceCanvas.soundEnabled=false;
					}else if(menuItems[selection].equals("Sound(off)")){
						menuItems[selection]="Sound(on)";
                                                try{ menuImages[selection]=Image.createImage("/music_on.png"); }catch(Exception e){}
						app.danceCanvas.soundEnabled=true;
					}
				}
				else if(selection==3){
                                    scrollOffset=0; state="topscore";
                                }
				else if(selection==4){
                                    scrollOffset=0; state="HOF";
                                }
				else if(selection==5){
                                    scrollOffset=0; state="about";
                                }
				else if(selection==6){
					exitApp();
				}
			}else if(state.equals("submenu")){
				// Continue shows the dance canvas unchanged, New Game resets it first, and Menu
				// returns with the selection back at 0.
				if(selection==0){
					app.display.setCurrent(app.danceCanvas);
				} else if(selection==1){
					app.danceCanvas.resetGame();app.danceCanvas.resultShown=0;
					app.display.setCurrent(app.danceCanvas);
				}else if(selection==2){
					state="menu";selection=0;
				}else if(selection==3){
					exitApp();
                                }
			}else if(state.equals("setcountry")){
				// The chosen entry is stored on the app, and a new submit screen is built and
				// initialised before it is shown.
				app.countryName=countries[countryIndex][countryItemIndex];
				app.countrySubmitScreen=new CountrySubmitScreen(app);
				app.countrySubmitScreen.init();
				app.display.setCurrent(app.countrySubmitScreen);
			}	
		break;
		case -6:
                case KEY_STAR:
	    // A new screen object is created on each press rather than reused.
	    if(state.equals("HOF")) {
				app.globalScoreScreen = new GlobalScoreScreen(app);
				app.display.setCurrent(app.globalScoreScreen);
			}
		else if(state.equals("wannacompete")) {
				app.wannaCompeteScreen = new WannaCompeteScreen(app);
				app.display.setCurrent(app.wannaCompeteScreen);
			}
			break;
		case -7:
		case KEY_POUND:
	    // Every text page returns to the menu with the selection reset to the first entry.
	    if(state.equals("topscore")||state.equals("instruction")||state.equals("about")||state.equals("HOF") || state.equals("wannacompete")){state="menu";selection=0;} 
		break;
	}
}
/**
 * Releasing a key ends the arrow highlight or stops the scroll that keyPressed started.
 */
public void keyReleased(int keyCode) {
	switch(keyCode) {
		case KEY_NUM6:
		case -4:
			rightPressed=false;
		break;
		case KEY_NUM4:
		case -3:
			leftPressed=false;
		break;
		case KEY_NUM2:
		case -1:
			if(state.equals("instruction")||state.equals("about")||state.equals("setcountry")|| state.equals("wannacompete") || state.equals("HOF")) 
				scrollDirection=0;
		break;
		case KEY_NUM8:
		case -2:
			if(state.equals("instruction")||state.equals("about")||state.equals("setcountry")|| state.equals("wannacompete") || state.equals("HOF")) 
				scrollDirection=0;
		break;
	}
}

/**
 * destroyApp runs the app's own shutdown before notifyDestroyed tells the platform the MIDlet has
 * finished.
 */
void exitApp(){
	app.destroyApp(false);
	app.notifyDestroyed();
}

}
