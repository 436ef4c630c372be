/*
 * Runs the start-up sequence as a state machine on the state byte, which updateState, handleKey
 * and paint all read. State 0 shows an intro image, 1 a second splash, 2 a language picker, 3 a
 * sound prompt, and 4 a logo before a new MenuScreen takes over. States 0, 1 and 4 advance when a
 * wait of about three seconds ends or on any key, while states 2 and 3 wait for keys. Each later
 * state's images are loaded as the one before it ends, and the chosen language is kept in a record
 * store so the picker is skipped on later runs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

final class StartupScreen extends Screen {
   private static Image introImage;
   private static Image oberonImage;
   private static Image logoImage;
   /**
    * Both are whole seconds from currentTimeMillis, compared in updateState.
    */
   private long nowSeconds;
   private long stateStartSeconds;
   /**
    * Set by updateState at each interval and by any key in states 0, 1 and 4; only the timed
    * states act on it.
    */
   private boolean timerElapsed = false;
   /**
    * Picker row height: a quarter of the button image height, set before entering state 2.
    */
   int itemHeight = 0;
   public static String moreGamesUrl;
   /**
    * The highlighted picker entry, which saveLanguage stores; savedIndex keeps the language that
    * was applied.
    */
   public static int selectedIndex = 0;
   public static int savedIndex = 0;
   public byte state = 0;

   StartupScreen(TextRenderer renderer) {
      this.renderer = renderer;
      moreGamesUrl = ObrHexic.instance.getAppProperty("More-Games");
   }

   protected final void load() {
      this.stateStartSeconds = System.currentTimeMillis() / 1000L;
      this.state = 0;
      try {
         introImage = Image.createImage("/microsoft.png");
      } catch (Exception e) {
      }

   }

   public final void onEnter() {
   }

   protected final void updateState() {
      this.nowSeconds = System.currentTimeMillis() / 1000L;
      // Seconds are truncated, so the difference first exceeds 3 at 4, which is between 3 and 5
      // real seconds after the mark; the mark then resets, so the flag rises again each interval.
      if(this.nowSeconds - this.stateStartSeconds > 3L) {
         this.stateStartSeconds = System.currentTimeMillis() / 1000L;
         this.timerElapsed = true;
      }

      switch(this.state) {
      case 0:
         if(this.timerElapsed) {
            introImage = null;

            try {
               oberonImage = Image.createImage("/oberon.png");
               PlayScreen.loadResources();
            } catch (Exception e) {
            }

            this.state = 1;
            ObrHexic.instance.canvas.repaint();
            this.timerElapsed = false;
         }
         break;
      case 1:
         if(this.timerElapsed) {
            oberonImage = null;

            try {
               MenuScreen.lobbyImage = Image.createImage("/lobby.png");
               MenuScreen.buttonsImage = Image.createImage("/bigButtons.png");
               MenuScreen.arrowDownImage = Image.createImage("/a_down.png");
               MenuScreen.arrowUpImage = Image.createImage("/a_up.png");
            } catch (Exception e) {
            }

            int language = readLanguage();
            // readLanguage gives -1 when nothing is stored, so the picker appears only when
            // several languages exist and none was saved.
            if(this.renderer.getLanguages().length > 1 && language == -1) {
               this.itemHeight = MenuScreen.buttonsImage.getHeight() / 4;
               this.state = 2;
            } else {
               if(this.renderer.getLanguages().length == 1) {
                  this.renderer.setLanguage(0);
               } else {
                  this.renderer.setLanguage(language);
                  savedIndex = language;
               }

               this.state = 3;
            }
         }
         break;
      case 4:
         if(this.timerElapsed) {
            logoImage = null;
            System.gc();
            ObrHexic.instance.currentScreen = new MenuScreen(this.renderer);
            ObrHexic.instance.currentScreen.load();
            ObrHexic.instance.canvas.repaint();
         }
      }

   }

   protected final void handleKey(int keyCode) {
      int gameAction = ObrHexic.instance.canvas.getGameAction(keyCode);
      if(this.state == 3) {
         // -7 starts with sound and music off, while -6 or FIRE turns both on; in either case the
         // logo loads, state 4 starts a fresh wait and play((byte)0, true) is called.
         if(keyCode == -6 || gameAction == Canvas.FIRE || keyCode == -7) {
            if(keyCode == -7) {
               BoardScreen.sfxOn = BoardScreen.musicOn = false;
            } else {
               BoardScreen.sfxOn = BoardScreen.musicOn = true;
            }

            try {
               logoImage = Image.createImage("/logo.png");
            } catch (Exception e) {
            }

            this.state = 4;
            ObrHexic.instance.boardScreen.closeDialog();
            this.stateStartSeconds = System.currentTimeMillis() / 1000L;
            this.timerElapsed = false;
            ObrHexic.instance.canvas.repaint();
            ObrHexic.instance.boardScreen.play((byte)0, true);
            return;
         }
      } else if(this.state == 2) {
         switch(gameAction) {
         case Canvas.UP:
            if(selectedIndex > 0) {
               --selectedIndex;
            }
            break;
         case Canvas.DOWN:
            if(selectedIndex < this.renderer.getLanguages().length - 1) {
               ++selectedIndex;
            }
            break;
         case Canvas.FIRE:
            // FIRE becomes -6 so it confirms like that key.
            keyCode = -6;
         }

         if(keyCode == -6 || keyCode == -7) {
            if(keyCode == -6) {
               // saveLanguage writes selectedIndex, so it runs while that still holds the choice.
               saveLanguage();
               this.renderer.setLanguage(selectedIndex);
               savedIndex = selectedIndex;
               this.state = 3;
            } else {
               ObrHexic.instance.notifyDestroyed();
            }

            return;
         }
      } else {
         // In states 0, 1 and 4 any key ends the wait at once.
         this.timerElapsed = true;
         ObrHexic.instance.canvas.repaint();
      }

   }

   protected final void keyReleased(int keyCode) {
   }

   protected final void paint(Graphics graphics) {
      byte[] titleText;
      byte[] leftText;
      byte[] rightText;
      if(this.state == 0) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, 320, 240);
         BoardScreen.drawImageAt(graphics, introImage, 160, 120, 3);
      }

      if(this.state == 1) {
         BoardScreen.drawImageAt(graphics, oberonImage, 160, 120, 3);
      }

      if(this.state == 2) {
         BoardScreen.drawImageAt(graphics, MenuScreen.lobbyImage, 0, 0, 20);
         this.renderer.font = 1;
         titleText = this.renderer.getLanguageString(selectedIndex, 3);
         leftText = this.renderer.getLanguageString(selectedIndex, 0);
         rightText = this.renderer.getLanguageString(selectedIndex, 1);
         this.renderer.drawText(graphics, titleText, 160, 30, 17);
         this.renderer.drawText(graphics, leftText, 4, 240 - this.renderer.getFontHeight(1) - 1, 20);
         this.renderer.drawText(graphics, rightText, 316, 240 - this.renderer.getFontHeight(1) - 1, 24);
         int count = this.renderer.getLanguages().length;
         int visible = 5;
         if(count < 5) {
            visible = count;
         }

         // Starts the list around y 120: with 5 rows the first is at 120 - 2*(itemHeight+1), and
         // with 4 rows at 120 - itemHeight - 2.
         int y = 120 - (visible >> 1) * (this.itemHeight + 1);
         if(visible % 2 == 0) {
            y += this.itemHeight;
         }

         // Keeps the selection mid-window, clamped at the ends: with 8 languages and index 7,
         // first is 5, clamped to 3, so rows 3–7 show with the last highlighted.
         int first = selectedIndex - (visible >> 1);
         if(first < 0) {
            first = 0;
         }

         if(first + visible > count) {
            first = count - visible;
         }

         // The arrows follow whether the selection can still move, not whether rows are hidden.
         if(selectedIndex > 0) {
            graphics.setClip(0, 0, 320, 240);
            BoardScreen.drawImageAt(graphics, MenuScreen.arrowUpImage, 160, y - (this.itemHeight >> 1) + 5, 17);
         }

         int index = first;

         for(int i = 0; i < visible; ++i) {
            int selected = 0;
            if(i == selectedIndex - first) {
               selected = 1;
            }

            ObrHexic.instance.boardScreen.drawButton(graphics, MenuScreen.buttonsImage, 80, y, 160, this.itemHeight, selected);
            this.renderer.drawText(graphics, this.renderer.getLanguageString(index, 4), 160, y + 4, 17);
            y += this.itemHeight + 1;
            ++index;
         }

         if(selectedIndex < count - 1) {
            graphics.setClip(0, 0, 320, 240);
            BoardScreen.drawImageAt(graphics, MenuScreen.arrowDownImage, 160, y + (this.itemHeight >> 1) - 6, 33);
         }
      } else if(this.state == 3) {
         BoardScreen.drawImageAt(graphics, MenuScreen.lobbyImage, 0, 0, 20);
         this.renderer.font = 1;
         ObrHexic.instance.boardScreen.showDialog(27, 56, 310);
         ObrHexic.instance.boardScreen.paintDialog(graphics);
         this.renderer.drawString(graphics, 54, 4, 240 - this.renderer.getFontHeight(1) - 1, 20);
         this.renderer.drawString(graphics, 55, 316, 240 - this.renderer.getFontHeight(1) - 1, 24);
      } else if(this.state == 4) {
         BoardScreen.drawImageAt(graphics, logoImage, 160, 120, 3);
      }

   }

   /**
    * Sound only plays from state 3 on, so earlier pauses do nothing; on resume sound 0 restarts if
    * sfxOn is set.
    */
   protected final void setPaused(boolean paused) {
      if(paused) {
         if(BoardScreen.sfxOn && this.state >= 3) {
            ObrHexic.instance.boardScreen.stopSound();
         }
      } else if(BoardScreen.sfxOn && this.state >= 3) {
         ObrHexic.instance.boardScreen.play((byte)0, true);
      }

   }

   /**
    * Reads the first byte of record 1 without creating the store; any failure, including a missing
    * store, leaves -1.
    */
   private static int readLanguage() {
      RecordStore store = null;
      byte language = -1;

      try {
         store = RecordStore.openRecordStore("Lang", false);
         byte[] record = store.getRecord(1);
         language = record[0];
      } catch (Exception e) {
      }

      // Closing has its own try so a failed open, which leaves store null, is absorbed too.
      try {
         store.closeRecordStore();
      } catch (Exception e) {
      }

      return language;
   }

   /**
    * Keeps selectedIndex as a one-byte record 1 and creates the store if needed; a new store has
    * no record 1, so addRecord adds it as the first record, which takes id 1.
    */
   public static void saveLanguage() {
      RecordStore store = null;
      byte[] data = new byte[]{(byte)selectedIndex};

      try {
         store = RecordStore.openRecordStore("Lang", true);

         try {
            store.setRecord(1, data, 0, data.length);
         } catch (InvalidRecordIDException missing) {
            store.addRecord(data, 0, data.length);
         }
      } catch (Exception e) {
      }

      try {
         store.closeRecordStore();
      } catch (Exception e) {
      }

   }
}
