/*
 * Holds one cell of a hex board of 10 columns by 9 rows: its kind, its special state, its fall
 * offset and speed, and an effect size. reset and assignRandomKind choose the kind.
 * assignRandomKind rerolls until no run of matching neighbours remains and then recurses into
 * neighbouring empty cells. updatePosition moves the cell one fall step per call, reading the cell
 * below in the shared BaseScreen.board. draw, drawPicked and drawEffect paint frames from vertical
 * strip images that loadImages loads, and save and load handle the same fields in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HexCell {
   int column;
   int row;
   /**
    * Drawing offset from the resting position; a negative offsetY means the cell is still above
    * its place, and updatePosition brings it to 0.
    */
   int offsetX;
   int offsetY;
   /**
    * Kind 0 means empty: draw skips such cells, and assignRandomKind only fills cells whose kind
    * is 0.
    */
   byte kind;
   byte effectType;
   /**
    * State 0 marks a slot outside the board, and draw, drawPicked and reset ignore it; states 2
    * and 3 pick other frames, and state 3 also prints bombCounter.
    */
   byte state;
   int energy;
   /**
    * Mode 3 marks a hidden cell with no kind and zero size; updatePosition treats any non-zero
    * mode as already resting.
    */
   byte mode;
   boolean flagged;
   int width;
   int height;
   public byte animFrame;
   public boolean needsRedraw = true;
   boolean settled;
   static Image hexImage;
   static Image hexImageAlt;
   public BaseScreen game;

   public HexCell(BaseScreen game, int column, int row) {
      this.state = 1;
      this.kind = 0;
      this.mode = 0;
      this.game = game;
      this.column = column;
      this.row = row;
      // Even columns lose row 8, which matches the row < 7 bound used for them in updatePosition.
      if((this.column & 1) == 0 && this.row == 8) {
         this.state = 0;
      }

      this.kind = 0;
      this.mode = 0;
      this.offsetX = 0;
      this.offsetY = -240;
      this.animFrame = 0;
      this.width = 26;
      this.height = 24;
   }

   /**
    * Loads each strip at most once; a failed load is swallowed and that image stays null.
    */
   static void loadImages() {
      try {
         if(hexImageAlt == null) {
            hexImageAlt = Image.createImage("/hex2.png");
         }

         if(hexImage == null) {
            hexImage = Image.createImage("/hex.png");
         }
      } catch (Exception e) {
      }

   }

   private static int colorFor(int type) {
      switch(type) {
      case 1:
         return 1953043;
      case 2:
         return 14554646;
      case 3:
         return 274175;
      case 4:
         return 15245312;
      case 5:
         return 9899754;
      case 6:
         return 1228777;
      case 7:
         return 1601839;
      case 8:
         return 16048683;
      case 9:
         return 2697513;
      default:
         return 0;
      }
   }

   public final int getPixelX() {
      return this.column * 20;
   }

   /**
    * Odd columns start at y 0 and even columns 12 pixels lower, giving the stagger: column 2, row
    * 3 gives y 3*24 + 12 = 84 and x 40.
    */
   public final int getPixelY() {
      return this.row * 2 * 12 + ((this.column & 1) == 0?12:0);
   }

   /**
    * Gives the bar that nextInt() % 100 must exceed for a state 2 cell; the roll spans -99..99, so
    * level 2 passes on 86..99, and levels outside 2–7 return 100, which no roll exceeds.
    */
   private static int chanceThreshold(int level) {
      return level == 2?85:(level == 3?90:(level == 4?92:(level == 5?93:(level == 6?94:(level == 7?95:100)))));
   }

   /**
    * Clips to one 26x24 frame at the resting position, ignoring offsets, and restores the full
    * 320x240 clip afterwards.
    */
   final void drawPicked(Graphics graphics) {
      if(this.state == 0) {
         return;
      }

      // board origin on screen is (63, 22)
      int x = this.getPixelX() + 63;
      int y = this.getPixelY() + 22;
      graphics.setClip(x, y, 26, 24);
      BoardScreen.drawImageAt(graphics, hexImage, x, y - 552, 20);
      graphics.setClip(0, 0, 320, 240);
   }

   public final boolean intersects(int areaX, int areaY, int areaWidth, int areaHeight) {
      int cellX = this.getPixelX() + 63;
      int cellY = this.getPixelY() + 22;
      return cellX + 26 > areaX && cellY + 24 > areaY && cellX < areaX + areaWidth && cellY < areaY + areaHeight;
   }

   /**
    * Frames in the strips are 24 pixels apart, so drawing the strip shifted up by 24*n inside a
    * 26x24 clip shows frame n; plain kinds use frame kind-1, while state 3 and kinds 8 and 9 use
    * other frames when offset.
    */
   final void draw(Graphics graphics) {
      int x = this.getPixelX() + 63;
      int y = this.getPixelY() + 22;
      if(this.game.screenMode == 2 && this.mode == 3) {
         if(this.width == 0 && this.height == 0) {
            return;
         }

         // Centers a circle of diameter width in the cell: width 26 leaves x unchanged, and width
         // 13 moves it 7 pixels right.
         x += 13 - this.width / 2;
         y += 12 - this.height / 2;
         graphics.setClip(0, 0, 320, 240);
         graphics.setColor(colorFor(this.effectType));
         graphics.fillArc(x, y, this.width - 1, this.width - 1, 0, 360);
         graphics.setColor(0);
         graphics.drawArc(x, y, this.width - 1, this.width - 1, 0, 360);
      } else if(this.state != 0 && this.kind != 0 && this.mode == 0) {
         if(y + this.offsetY + 24 < 0) {
            return;
         }

         if(this.state == 3) {
            graphics.setClip(x + this.offsetX, y + this.offsetY, 26, 24);
            if(this.offsetX == 0 && this.offsetY == 0) {
               BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 24 * (15 + this.kind), 20);
            } else {
               BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 24 * (25 + this.kind), 20);
            }

            ObrHexic.instance.textRenderer.font = 0;
            ObrHexic.instance.textRenderer.drawText(graphics, TextRenderer.toBytes("" + BaseScreen.bombCounter), x + (this.width >> 1) + this.offsetX, y + this.offsetY + 5, 17);
         } else if(this.flagged) {
            graphics.setClip(x + this.offsetX, y + this.offsetY, 26, 24);
            if(this.state == 2) {
               BoardScreen.drawImageAt(graphics, hexImageAlt, x + this.offsetX, y + this.offsetY - 24 * (5 + this.kind), 20);
            } else {
               BoardScreen.drawImageAt(graphics, hexImageAlt, x + this.offsetX, y + this.offsetY - 24 * (this.kind - 1), 20);
            }
         } else if(this.state == 2) {
            graphics.setClip(x + this.offsetX, y + this.offsetY, 26, 24);
            BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 24 * (6 + this.kind), 20);
         } else {
            graphics.setClip(x + this.offsetX, y + this.offsetY, 26, 24);
            if(this.kind == 8) {
               if(this.offsetX == 0 && this.offsetY == 0) {
                  BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 336, 20);
               } else {
                  BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 576, 20);
               }
            } else if(this.kind == 9) {
               if(this.offsetX == 0 && this.offsetY == 0) {
                  BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 360, 20);
               } else {
                  BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 600, 20);
               }
            } else {
               BoardScreen.drawImageAt(graphics, hexImage, x + this.offsetX, y + this.offsetY - 24 * (this.kind - 1), 20);
            }
         }
      }
   }

   /**
    * Only empty, on-board cells are filled, and each neighbour is then visited the same way, so
    * the recursion acts only on neighbours still of kind 0.
    */
   final void assignRandomKind(Random random, boolean randomize) {
      if(this.kind == 0 && this.state != 0) {
         HexCell[] neighbors = BaseScreen.neighborsOf(this);
         // A flagged cell in mode 0 keeps its kind and goes straight to the neighbour recursion.
         if(!this.flagged || this.mode != 0) {
            this.state = 1;
            this.offsetX = 0;
            this.offsetY = -288;
            this.width = 26;
            this.height = 24;
            this.animFrame = 0;
            if(randomize || this.mode == 3) {
               // Masking with 255 keeps the value non-negative, so the kind is 1–5.
               this.kind = (byte)((random.nextInt() & 255) % 5 + 1);
            }

            // Because nextInt() % 100 spans -99..99, only 81..99 pass, which is 19 of 199
            // outcomes.
            boolean specialChance = this.game.gameMode == 2 && random.nextInt() % 100 > 80;
            int specialRun = 0;
            boolean done = false;
            this.mode = 0;

            // re-roll the kind until no run of matching neighbours remains
            while(!done) {
               // sameRun counts matching neighbours in ring order and resets on a miss while it is
               // under 2. At index 5 a match with neighbour 0 adds one, closing the ring. So
               // neighbours 5 and 0 matching give 2, which forces a reroll, while neighbours 0 and
               // 2 with 1 missing never pass 1.
               int sameRun = 0;
               specialRun = 0;

               for(int index = 0; index < neighbors.length; ++index) {
                  if(neighbors[index] != null && neighbors[index].kind == this.kind) {
                     ++sameRun;
                     if(index == 5 && neighbors[0] != null && neighbors[0].kind == this.kind) {
                        ++sameRun;
                     }
                  } else if(sameRun < 2) {
                     sameRun = 0;
                  }

                  if(specialChance && neighbors[index] != null && neighbors[index].state == 2) {
                     ++specialRun;
                     if(index == 5 && neighbors[0] != null && neighbors[0].state == 2) {
                        ++specialRun;
                     }
                  } else if(specialRun < 2) {
                     specialRun = 0;
                  }
               }

               // checkMatches may set pendingReroll to 1, which forces a new kind even without a
               // counted run; the flag is cleared here.
               this.game.checkMatches(this, (byte)2);
               if(this.game.pendingReroll == 1) {
                  this.kind = (byte)((random.nextInt() & 255) % 5 + 1);
                  this.game.pendingReroll = 0;
               } else if(sameRun > 1) {
                  if(randomize || this.mode == 3) {
                     this.kind = (byte)((random.nextInt() & 255) % 5 + 1);
                  }
               } else {
                  done = true;
               }
            }

            // Becomes state 2 only if no two adjacent neighbours are already state 2.
            if(specialChance && specialRun <= 1 && (randomize || this.mode == 3)) {
               this.state = 2;
            }
         }

         for(int index = 0; index < neighbors.length; ++index) {
            if(neighbors[index] != null) {
               neighbors[index].assignRandomKind(random, randomize);
            }
         }

      }
   }

   final boolean updatePosition() {
      if(this.mode != 0) {
         return true;
      }

      if(this.offsetY < 0) {
         // A faster cell copies the speed of a slower moving cell below it. Otherwise speed grows
         // by (32 - energy/4) >> 4, so from 0 it runs 2, 4, then rises by 1 per call until it
         // holds at 68. The row bounds ensure a cell below exists.
         if(!this.game.timerHalted && (this.column % 2 == 0 && this.row < 7 || this.column % 2 != 0 && this.row < 8) && this.energy > BaseScreen.board[this.column][this.row + 1].energy && BaseScreen.board[this.column][this.row + 1].energy > 0) {
            this.energy = BaseScreen.board[this.column][this.row + 1].energy;
         } else {
            this.energy += 32 - (this.energy >> 2) >> 4;
         }

         if(this.column % 2 == 0 && this.row < 7 || this.column % 2 != 0 && this.row < 8) {
            int belowOffset;
            // If the cell below is not further down than this one, this cell snaps to its offset
            // and stops, so it never overtakes it.
            if((belowOffset = BaseScreen.board[this.column][this.row + 1].offsetY) <= this.offsetY + 1) {
               this.offsetY = belowOffset;
               this.energy = 0;
            }
         }

         this.offsetY += this.energy;
      }

      if(this.offsetY >= 0) {
         this.offsetY = 0;
         this.energy = 0;
         this.settled = true;
         return true;
      } else {
         this.settled = false;
         return false;
      }
   }

   private static int getBombCounter(int level) {
      return level == 3?9:(level == 4?8:(level == 5?7:(level == 6?6:(level == 7?5:9))));
   }

   /**
    * A state 3 cell is due by clusterCount: every 15 at level 3, every 10 at levels 5 and 7, and
    * every 10 from 20 at levels 4 and 6; a count of 0 never qualifies.
    */
   private static boolean isBombDue(int level, int count) {
      if(count != 0) {
         if((level == 4 || level == 6) && count >= 20 && count % 10 == 0) {
            return true;
         }

         if(level == 3 && count % 15 == 0) {
            return true;
         }

         if((level == 5 || level == 7) && count % 10 == 0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Integer division moves both signs toward 0, for example 13, 6, 3, 1, 0, and a redraw is
    * requested only on arrival.
    */
   final void halveOffset() {
      this.offsetX /= 2;
      this.offsetY /= 2;
      this.needsRedraw = this.offsetX == 0 && this.offsetY == 0;
   }

   /**
    * Shifts by half the size lost so the shape stays centered: 26x24 becomes 13x12 and both
    * offsets grow by 6. Width runs 26, 13, 6, 3, 1, 0, so five calls empty the cell and clear
    * effectType.
    */
   final void shrinkEffect() {
      this.state = 1;
      if(this.width == 0 && this.height == 0) {
         return;
      }

      int oldWidth = this.width;
      int oldHeight = this.height;
      this.width >>= 1;
      this.height >>= 1;
      this.offsetX += oldWidth - this.width >> 1;
      this.offsetY += oldHeight - this.height >> 1;
      if(this.width == 0 && this.height == 0) {
         this.effectType = 0;
      }

   }

   final void reset(Random random, boolean hidden, byte presetKind) {
      if(this.state != 0) {
         this.state = 1;
         int kindCount = 5;
         // Outside game mode 2, higher levels widen the kinds to 6 or 7.
         if(this.game.level >= 6 && this.game.gameMode != 2) {
            kindCount = 7;
         } else if(this.game.level >= 4 && this.game.gameMode != 2) {
            kindCount = 6;
         }

         if(presetKind != 0) {
            this.kind = presetKind;
         } else {
            this.kind = (byte)((random.nextInt() & 255) % kindCount + 1);
            // At most one state 3 cell at a time: it needs no current bombCell and no earlier
            // spawn.
            if(!this.game.bombSpawned && this.game.gameMode != 2 && this.game.level >= 3 && this.game.bombCell == null && this.state != 0 && isBombDue(this.game.level, this.game.clusterCount)) {
               this.state = 3;
               this.game.bombCell = this;
               BaseScreen.bombCounter = getBombCounter(this.game.level);
               this.game.bombArmed = false;
               this.game.bombSpawned = true;
            }

            if(this.game.gameMode != 2 && this.game.level >= 2 && this.state != 3 && random.nextInt() % 100 > chanceThreshold(this.game.level)) {
               this.state = 2;
            }

            if(this.game.gameMode == 2 && this.state != 3 && random.nextInt() % 100 > chanceThreshold(0)) {
               this.state = 2;
            }
         }

         if(hidden) {
            this.mode = 3;
            this.kind = 0;
            this.width = 0;
            this.height = 0;
         } else {
            this.mode = 0;
            this.width = 26;
            this.height = 24;
         }

         this.flagged = false;
         this.offsetX = 0;
         // On screen this puts the cell at -24*(row+1), since pixelY and the origin cancel, so row
         // 0 starts just above the top and lower rows start higher.
         this.offsetY = -1 * (this.getPixelY() + 24 * (1 + this.row) + 22);
         this.animFrame = 0;
      }
   }

   /**
    * Energy, effectType, animFrame and settled are not stored, and load must read the fields in
    * this order.
    */
   public final void save(DataOutputStream stream) throws Exception {
      stream.writeInt(this.column);
      stream.writeInt(this.row);
      stream.writeBoolean(this.flagged);
      stream.writeInt(this.offsetX);
      stream.writeInt(this.offsetY);
      stream.writeByte(this.kind);
      stream.writeByte(this.state);
      stream.writeByte(this.mode);
      stream.writeInt(this.width);
      stream.writeInt(this.height);
   }

   public final void load(DataInputStream stream) throws Exception {
      this.column = stream.readInt();
      this.row = stream.readInt();
      if(this.column < 0 || this.column >= 10 || this.row < 0 || this.row >= 9) {
         throw new Exception();
      }

      this.flagged = stream.readBoolean();
      this.offsetX = stream.readInt();
      this.offsetY = stream.readInt();
      this.kind = stream.readByte();
      this.state = stream.readByte();
      this.mode = stream.readByte();
      this.width = stream.readInt();
      this.height = stream.readInt();
   }

   public final void markNeighborsForRedraw() {
      HexCell[] neighbors = BaseScreen.neighborsOf(this);

      for(int index = 0; index < neighbors.length; ++index) {
         if(neighbors[index] != null && neighbors[index].state != 0 && neighbors[index].mode != 3) {
            neighbors[index].needsRedraw = true;
         }
      }

   }

   /**
    * For each on-board hidden neighbour, draws its fixed frame and asks the cells around it to
    * redraw.
    */
   public final void drawEffect(Graphics graphics) {
      HexCell[] neighbors = BaseScreen.neighborsOf(this);

      for(int index = 0; index < neighbors.length; ++index) {
         if(neighbors[index] != null && neighbors[index].state != 0 && neighbors[index].mode == 3) {
            neighbors[index].drawPicked(graphics);
            neighbors[index].markNeighborsForRedraw();
         }
      }

   }
}
