/*
 * Holds one level's tile map and draws its ground layer, either tile by tile each frame or through
 * a wrapping off-screen buffer that is repainted only where the camera has scrolled into new
 * tiles. loadLevelMap reads the level's size, three per-tile byte layers and two item tables from
 * a packed resource stream. It also uses a static bitset to load and free the shared MLG graphics
 * those tables reference. init needs the cell size, so it must run after loading and before paint,
 * which sets the visible tile counts. The buffer, its Graphics and the last buffered tile range
 * are static, so all Map instances share them.
 */
package com.velderex;

import com.velnetra.dConfig;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
   private static final short CAMERA_LEFT = 0;
   private static final short CAMERA_TOP = 0;
   /**
    * Selects the drawing path in paint and updateBuffer: false draws tiles straight to the screen,
    * true goes through the wrapping buffer.
    */
   private static boolean MAP_USE_BUFFER = false;
   public static final byte CELL_TYPE_COLLISION_NO_THROUGH = 1;
   public static final byte CELL_TYPE_COLLISION_THROUGH = 2;
   public static final byte CELL_TYPE_WATER = 7;
   /**
    * These collision values are distinct bits (1, 2, 4, 8), so they can be combined in one byte.
    */
   public static final byte COLLISION_CANT_STAND = 1;
   public static final byte COLLISION_CANT_THROUGH = 2;
   public static final byte COLLISION_THIS_IS_WATER = 4;
   public static final byte COLLISION_THIS_IS_HEYE = 8;
   public static final byte MAP_LAYER_NONE_DATA = -1;
   public static final byte MAP_LAYER_DATA_NONE_DATA = 0;
   /**
    * Inclusive tile range already painted into the buffer; updateBuffer compares it with the new
    * camera range to repaint only newly exposed columns or rows.
    */
   private static int m_prevX0;
   private static int m_prevX1;
   private static int m_prevY0;
   private static int m_prevY1;
   /**
    * Bitset with one bit per MLG id (bit id % 64 of word id / 64), marking which entries of
    * Res.mapMLGs are currently loaded; it persists across level loads.
    */
   protected static long[] mlgFlag;
   public byte cell_h;
   public byte cell_w;
   public short height;
   public short width;
   public short heightByTile;
   public short widthByTile;
   /**
    * Negative pixel shift of the first visible tile inside its cell, set by paint and used by
    * drawGroundLevel.
    */
   private int offsetX;
   private int offsetY;
   private int startRow;
   private int endRow;
   private int startCol;
   private int endCol;
   protected byte mapItemIndex;
   protected byte buildItemIndex;
   /**
    * Ground item tables: mi_itemData holds two bytes per item (module id, flip) and mi_moduleData
    * two bytes per module (MLG id, offset within that MLG).
    */
   protected short[] mi_mlgs;
   protected short[][] mi_moduleIDs;
   protected byte[] mi_moduleData;
   protected byte[] mi_itemData;
   protected short[] bi_mlgs;
   protected short[][] bi_moduleIDs;
   protected byte[] bi_moduleData;
   protected byte[] bi_itemData;
   protected byte mi_mlgCount;
   protected byte bi_mlgCount;
   public byte[] groundData;
   public byte[] buildData;
   public byte[] phyData;
   /**
    * Pixel size of the wrapping buffer, set by initBuffer; drawBuffer and paint take positions
    * modulo these.
    */
   private static short bW_Pix;
   private static short bH_Pix;
   private static Graphics bg;
   private static Image buffer;
   /**
    * Number of tile columns and rows covering the camera, including the extra tile needed when the
    * view is not cell-aligned.
    */
   private byte screen_w_tile;
   private byte screen_h_tile;
   private static boolean redraw;

   public void init() {
      // With cell 16 and CAMERA_W 240: (16 + 239) >> 4 = 15, plus 1 gives 16 columns, enough for
      // 15 full tiles plus a partial one on each side.
      this.screen_w_tile = (byte)(getX_ByCell(this.cell_w + dConfig.CAMERA_W - 1, this.cell_w) + 1);
      this.screen_h_tile = (byte)(getY_ByCell(this.cell_h + dConfig.CAMERA_H - 1, this.cell_h) + 1);
      if (MAP_USE_BUFFER) {
         redraw = true;
         initBuffer(this);
      }

   }

   /**
    * Draws ground tiles in rows [startRow, endRow) and columns [startCol, endCol), skipping
    * indices below zero and stopping at the map edge.
    */
   private void drawGroundLevel(Graphics g, int startRow, int endRow, int startCol, int endCol) {
      for(int i = startRow; i < endRow; ++i) {
         if (i >= 0) {
            if (i >= this.heightByTile) {
               break;
            }

            int rowPosIndex = i * this.widthByTile;

            for(int j = startCol; j < endCol; ++j) {
               if (j >= 0) {
                  if (j >= this.widthByTile) {
                     break;
                  }

                  // Bytes are signed; -1 marks an empty cell, and any other negative value is
                  // masked to 0..255 so up to 255 item ids fit in a byte.
                  int item = this.groundData[rowPosIndex + j];
                  if (item != -1) {
                     item &= 255;
                  }

                  // Position relative to the first visible tile, shifted by the sub-cell offset so
                  // partially visible tiles start off-screen.
                  int tileTopX = getX_ByPix(j - startCol, this.cell_w) + this.offsetX;
                  int tileTopY = getY_ByPix(i - startRow, this.cell_h) + this.offsetY;
                  if (item > -1) {
                     // Two lookups: the item picks a module and flip, and the module picks which
                     // MLG and which entry in it to draw.
                     int moduleID = this.mi_itemData[item << 1] & 255;
                     int flip = this.mi_itemData[(item << 1) + 1];
                     int moduleIndex = moduleID << 1;
                     int MLGID = this.mi_moduleData[moduleIndex++];
                     int offsetID = this.mi_moduleData[moduleIndex] & 255;
                     Res.mapMLGs[MLGID].drawModule(g, offsetID, tileTopX, tileTopY, Drawer.ANCHOR_LT, flip);
                  }
               }
            }
         }
      }

   }

   /**
    * Drops this level's per-tile layers and item tables; the shared MLG graphics stay loaded so
    * the next loadLevelMap can reuse them.
    */
   public void release() {
      this.groundData = null;
      this.buildData = null;
      this.phyData = null;
      this.mi_moduleData = null;
      this.mi_itemData = null;
      this.mi_mlgs = null;
      this.mi_moduleIDs = null;
      this.bi_moduleData = null;
      this.bi_itemData = null;
      this.bi_mlgs = null;
      this.bi_moduleIDs = null;
      clearBuffer();
      System.gc();
   }

   /**
    * Frees every loaded MLG and the static buffer, unlike release, which only drops one map's
    * arrays.
    */
   public static void destroy() {
      for(int i = 0; i < Res.mapMLGCount; ++i) {
         if (Res.mapMLGs[i] != null) {
            Res.mapMLGs[i].destroy();
         }
      }

      destroyBuffer();
      System.gc();
   }

   /**
    * Example with cell 16: topLeftY 37 gives startRow 2 and offsetY -5, so row 2 is drawn at y =
    * -5 and its top five pixels fall above the screen.
    */
   public void paint(Graphics g, int topLeftX, int topLeftY) {
      this.startRow = getY_ByCell(topLeftY, this.cell_h);
      this.startCol = getX_ByCell(topLeftX, this.cell_w);
      this.endRow = this.startRow + this.screen_h_tile;
      this.endCol = this.startCol + this.screen_w_tile;
      this.offsetY = -(topLeftY % this.cell_h);
      this.offsetX = -(topLeftX % this.cell_w);
      if (!MAP_USE_BUFFER) {
         this.drawGroundLevel(g, this.startRow, this.endRow, this.startCol, this.endCol);
      } else {
         int modX1;
         int modX0;
         int modY1;
         int modY0;
         this.updateBuffer(topLeftX, topLeftY, redraw);
         // The visible window starts at modX0/modY0 in the wrapping buffer and ends at
         // modX1/modY1; if the end is not beyond the start, the window crossed the buffer edge.
         modX0 = topLeftX % bW_Pix;
         modY0 = topLeftY % bH_Pix;
         modX1 = (topLeftX + dConfig.CAMERA_W) % bW_Pix;
         modY1 = (topLeftY + dConfig.CAMERA_H) % bH_Pix;
         // the buffer wraps around, so the visible area may be split into up to four parts
         if (modX1 > modX0) {
            if (modY1 > modY0) {
               copyFromBackImage(g, modX0, modY0, dConfig.CAMERA_W, dConfig.CAMERA_H, 0, 0);
            } else {
               copyFromBackImage(g, modX0, modY0, dConfig.CAMERA_W, dConfig.CAMERA_H - modY1, 0, 0);
               copyFromBackImage(g, modX0, 0, dConfig.CAMERA_W, modY1, 0, dConfig.CAMERA_H - modY1);
            }
         } else if (modY1 > modY0) {
            // Horizontal wrap example: buffer width 256, camera 240, topLeftX 100 gives modX0 100
            // and modX1 84. Buffer columns 100..255 (156 = 240 - 84 pixels) go to screen x 0, and
            // buffer columns 0..83 go to screen x 156.
            copyFromBackImage(g, modX0, modY0, dConfig.CAMERA_W - modX1, dConfig.CAMERA_H, 0, 0);
            copyFromBackImage(g, 0, modY0, modX1, dConfig.CAMERA_H, dConfig.CAMERA_W - modX1, 0);
         } else {
            copyFromBackImage(g, modX0, modY0, dConfig.CAMERA_W - modX1, dConfig.CAMERA_H - modY1, 0, 0);
            copyFromBackImage(g, modX0, 0, dConfig.CAMERA_W - modX1, modY1, 0, dConfig.CAMERA_H - modY1);
            copyFromBackImage(g, 0, modY0, modX1, dConfig.CAMERA_H - modY1, dConfig.CAMERA_W - modX1, 0);
            copyFromBackImage(g, 0, 0, modX1, modY1, dConfig.CAMERA_W - modX1, dConfig.CAMERA_H - modY1);
         }
      }

   }

   /**
    * Turns the camera pixel position into an inclusive tile range and paints into the buffer
    * either the whole range (bRedraw) or only the strips that differ from the previous range.
    */
   public void updateBuffer(int cameraX, int cameraY, boolean bRedraw) {
      if (MAP_USE_BUFFER) {
         int alignedX0 = getX_ByCell(cameraX, this.cell_w);
         int alignedX1 = alignedX0 + getX_ByCell(this.cell_w + dConfig.CAMERA_W - 1, this.cell_w);
         int alignedY0 = getY_ByCell(cameraY, this.cell_h);
         int alignedY1 = alignedY0 + getY_ByCell(dConfig.CAMERA_H, this.cell_h) + 1;
         if (bRedraw) {
            drawBuffer(alignedX0, alignedY0, alignedX1, alignedY1);
            m_prevX0 = alignedX0;
            m_prevY0 = alignedY0;
            m_prevX1 = alignedX1;
            m_prevY1 = alignedY1;
         } else {
            int to;
            int from;
            if (m_prevX0 != alignedX0 || m_prevX1 != alignedX1) {
               // Moving right paints columns past the old right edge up to the new one; moving
               // left paints from the new left edge up to the old one. Example: previous 5..20,
               // now 6..21, so only column 21 is drawn, over the full new row range.
               if (m_prevX0 < alignedX0) {
                  from = m_prevX1 + 1;
                  to = alignedX1;
               } else {
                  from = alignedX0;
                  to = m_prevX0 - 1;
               }

               drawBuffer(from, alignedY0, to, alignedY1);
               m_prevX0 = alignedX0;
               m_prevX1 = alignedX1;
            }

            // Rows are handled the same way after columns, using the already updated column range,
            // so a diagonal move fills both the new column strip and the new row strip.
            if (m_prevY0 != alignedY0 || m_prevY1 != alignedY1) {
               if (m_prevY0 < alignedY0) {
                  from = m_prevY1 + 1;
                  to = alignedY1;
               } else {
                  from = alignedY0;
                  to = m_prevY0 - 1;
               }

               drawBuffer(alignedX0, from, alignedX1, to);
               m_prevY0 = alignedY0;
               m_prevY1 = alignedY1;
            }
         }
      }

   }

   /**
    * Paints an inclusive tile rectangle into the buffer, clamped to the map, placing each tile at
    * its absolute pixel position modulo the buffer size.
    */
   private void drawBuffer(int tileX0, int tileY0, int tileX1, int tileY1) {
      if (tileX0 < 0) {
         tileX0 = 0;
      }

      if (tileY0 < 0) {
         tileY0 = 0;
      }

      if (tileX1 >= this.widthByTile) {
         tileX1 = this.widthByTile - 1;
      }

      if (tileY1 >= this.heightByTile) {
         tileY1 = this.heightByTile - 1;
      }

      // Because the buffer size is a whole number of cells, each tile lands wholly inside it and
      // the position can wrap by one subtraction instead of a modulo per tile.
      int posY = getY_ByPix(tileY0, this.cell_h) % bH_Pix;

      for(int j = tileY0; j <= tileY1; ++j) {
         int posX = getX_ByPix(tileX0, this.cell_w) % bW_Pix;

         for(int i = tileX0; i <= tileX1; ++i) {
            int id = this.groundData[this.widthByTile * j + i];
            if (id != -1) {
               id &= 255;
            }

            if (id > -1) {
               int moduleID = this.mi_itemData[id << 1] & 255;
               int flip = this.mi_itemData[(id << 1) + 1];
               int moduleIndex = moduleID << 1;
               int MLGID = this.mi_moduleData[moduleIndex++];
               int offsetID = this.mi_moduleData[moduleIndex] & 255;
               Res.mapMLGs[MLGID].drawModule(bg, offsetID, posX, posY, Drawer.ANCHOR_LT, flip);
            }

            posX += this.cell_w;
            if (posX >= bW_Pix) {
               posX -= bW_Pix;
            }
         }

         posY += this.cell_h;
         if (posY >= bH_Pix) {
            posY -= bH_Pix;
         }
      }

   }

   private static void copyFromBackImage(Graphics g, int modX, int modY, int w, int h, int screenX, int screenY) {
      // The clip limits drawing to this strip. The image is placed so that buffer pixel (modX,
      // modY) lands at (screenX, screenY).
      g.setClip(screenX, screenY, w, h);
      g.drawImage(buffer, screenX - modX, screenY - modY, Drawer.ANCHOR_LT);
      // Restores the clip to the full camera area so later drawing is not confined to the last
      // strip.
      g.setClip(0, 0, dConfig.CAMERA_W, dConfig.CAMERA_H);
   }

   /**
    * Makes the next updateBuffer call repaint the whole visible range instead of only the scrolled
    * strips.
    */
   public static void redrawMap() {
      redraw = true;
   }

   /**
    * Shifts left by 4, multiplying by 16; for example cell 3 gives pixel 48. The cell size
    * argument does not enter the result.
    */
   private static final int getX_ByPix(int x_cell, byte cell_w) {
      return x_cell << 4;
   }

   private static final int getY_ByPix(int y_cell, byte cell_h) {
      return y_cell << 4;
   }

   /**
    * Shifts right by 4, dividing by 16 and rounding toward negative infinity; for example pixel 37
    * gives cell 2.
    */
   private static final int getX_ByCell(int x_pix, byte cell_w) {
      return x_pix >> 4;
   }

   private static final int getY_ByCell(int y_pix, byte cell_h) {
      return y_pix >> 4;
   }

   /**
    * Sizes the buffer to cover the camera plus spare cells for scrolling, or the whole map
    * dimension when the map is smaller than the camera, and reallocates only when that size
    * changes.
    */
   public static void initBuffer(Map map) {
      short bw;
      if (dConfig.CAMERA_W > map.width) {
         bw = map.width;
      } else if (dConfig.CAMERA_W % map.cell_w == 0) {
         bw = (short)(map.cell_w + dConfig.CAMERA_W);
      } else {
         // When the camera is not a multiple of the cell size, whole cells plus two are used; for
         // example 250 >> 4 = 15, plus 2, times 16 gives 272.
         bw = (short)((getX_ByCell(dConfig.CAMERA_W, map.cell_w) + 2) * map.cell_w);
      }

      short bh;
      if (dConfig.CAMERA_H > map.height) {
         bh = map.height;
      } else if (dConfig.CAMERA_H % map.cell_h == 0) {
         bh = (short)(map.cell_h * 2 + dConfig.CAMERA_H);
      } else {
         bh = (short)((getY_ByCell(dConfig.CAMERA_H, map.cell_h) + 2) * map.cell_h);
      }

      if (bw != bW_Pix || bh != bH_Pix) {
         bW_Pix = bw;
         bH_Pix = bh;
         buffer = null;
         // An all-zero ARGB array with alpha processing enabled yields a fully transparent
         // starting image.
         int[] outDstData = new int[bW_Pix * bH_Pix];

         for(int i = outDstData.length - 1; i >= 0; --i) {
            outDstData[i] = 0;
         }

         buffer = Image.createRGBImage(outDstData, bW_Pix, bH_Pix, true);
         bg = buffer.getGraphics();
         clearBuffer();
      }

   }

   public static void clearBuffer() {
   }

   public static void destroyBuffer() {
      bg = null;
      buffer = null;
   }

   /**
    * Reads the packed map file in one forward pass; each table is an entry count followed by count
    * + 1 offsets, used to skip to the chosen entry and later past the remaining ones. On any
    * exception it prints the trace and returns the map as filled so far, or null if the stream
    * could not be opened.
    */
   public static Map loadLevelMap(byte newLevel) {
      Map map = null;

      try {
         DataInputStream dis = Res.getFileStream(Res.FN_MAP);
         map = new Map();
         if (mlgFlag == null) {
            mlgFlag = new long[Res.mapMLGCount / 64 + 1];
         }

         // Per-call bitsets: MLGs this map needs, those to free and those to load.
         long[] mapMlgFlag = new long[mlgFlag.length];
         long[] releasef = new long[mlgFlag.length];
         long[] loadf = new long[mlgFlag.length];
         byte fileCount = dis.readByte();
         int[] fileOffset = new int[fileCount + 1];

         int i;
         for(i = 0; i < fileOffset.length; ++i) {
            fileOffset[i] = dis.readInt();
         }

         byte levelCount = dis.readByte();
         int[] levelOffset = new int[levelCount + 1];

         for(i = 0; i < levelOffset.length; ++i) {
            levelOffset[i] = dis.readInt();
         }

         // Offsets are relative to the end of the offset table; after reading the chosen level,
         // the next skip passes the remaining levels so the stream sits at the map item table.
         dis.skip(levelOffset[newLevel]);
         map.widthByTile = dis.readShort();
         map.heightByTile = dis.readShort();
         map.cell_w = dis.readByte();
         map.cell_h = dis.readByte();
         map.width = (short)(map.widthByTile * map.cell_w);
         map.height = (short)(map.heightByTile * map.cell_h);
         map.mapItemIndex = dis.readByte();
         map.buildItemIndex = dis.readByte();
         map.groundData = new byte[map.widthByTile * map.heightByTile];
         dis.readFully(map.groundData);
         map.buildData = new byte[map.widthByTile * map.heightByTile];
         dis.readFully(map.buildData);
         map.phyData = new byte[map.widthByTile * map.heightByTile];
         dis.readFully(map.phyData);
         dis.skip(levelOffset[levelCount] - levelOffset[newLevel + 1]);
         int mapItemCount = dis.readByte() & 255;
         int[] mapItemOffset = new int[mapItemCount + 1];

         for(i = 0; i < mapItemOffset.length; ++i) {
            mapItemOffset[i] = dis.readInt();
         }

         dis.skip(mapItemOffset[map.mapItemIndex]);
         map.mi_mlgCount = dis.readByte();
         map.mi_mlgs = new short[map.mi_mlgCount];
         map.mi_moduleIDs = new short[map.mi_mlgCount][];

         for(i = 0; i < map.mi_mlgCount; ++i) {
            map.mi_mlgs[i] = dis.readShort();
            // Marks this MLG id as needed by the map; the building item set below adds its ids to
            // the same bitset.
            mapMlgFlag[map.mi_mlgs[i] / 64] |= 1L << map.mi_mlgs[i] % 64;
         }

         int j;
         for(j = 0; j < map.mi_mlgCount; ++j) {
            int mc = dis.readShort();
            map.mi_moduleIDs[j] = new short[mc];

            for(int k = 0; k < mc; ++k) {
               map.mi_moduleIDs[j][k] = dis.readShort();
            }
         }

         j = dis.readByte();
         int mapItemModuleCount = j & 255;
         // Each module and item entry is two bytes, so the byte count is doubled.
         mapItemModuleCount <<= 1;
         map.mi_moduleData = new byte[mapItemModuleCount];
         dis.readFully(map.mi_moduleData);
         int mapItemItemCount = dis.readByte() & 255;
         mapItemItemCount <<= 1;
         map.mi_itemData = new byte[mapItemItemCount];
         dis.readFully(map.mi_itemData);
         dis.skip(mapItemOffset[mapItemCount] - mapItemOffset[map.mapItemIndex + 1]);
         int buildItemCount = dis.readByte() & 255;
         int[] buildItemOffset = new int[buildItemCount + 1];

         for(i = 0; i < buildItemOffset.length; ++i) {
            buildItemOffset[i] = dis.readInt();
         }

         dis.skip(buildItemOffset[map.buildItemIndex]);
         map.bi_mlgCount = dis.readByte();
         map.bi_mlgs = new short[map.bi_mlgCount];
         map.bi_moduleIDs = new short[map.bi_mlgCount][];

         for(i = 0; i < map.bi_mlgCount; ++i) {
            map.bi_mlgs[i] = dis.readShort();
            mapMlgFlag[map.bi_mlgs[i] / 64] |= 1L << map.bi_mlgs[i] % 64;
         }

         for(i = 0; i < map.bi_mlgCount; ++i) {
            int mc = dis.readShort();
            map.bi_moduleIDs[i] = new short[mc];

            for(int k = 0; k < mc; ++k) {
               map.bi_moduleIDs[i][k] = dis.readShort();
            }
         }

         int buildItemModuleCount = dis.readByte() & 255;
         map.bi_moduleData = new byte[buildItemModuleCount << 1];
         dis.readFully(map.bi_moduleData);
         int buildItemItemCount = dis.readByte() & 255;
         map.bi_itemData = new byte[buildItemItemCount << 1];
         dis.readFully(map.bi_itemData);
         dis.skip(buildItemOffset[buildItemCount] - buildItemOffset[map.buildItemIndex + 1]);
         int[] mlgOs = new int[Res.mapMLGCount + 1];

         for(i = 0; i < mlgOs.length; ++i) {
            mlgOs[i] = dis.readInt();
         }

         // release MLGs no longer used by this map, load the ones newly needed
         for(i = 0; i < mlgFlag.length; ++i) {
            // Example: loaded {1,2}, needed {2,3}; the XOR is {1,3}, so 1 is released, 3 is
            // loaded, and mlgFlag becomes {2,3}.
            releasef[i] = (mlgFlag[i] ^ mapMlgFlag[i]) & mlgFlag[i];
            loadf[i] = (mlgFlag[i] ^ mapMlgFlag[i]) & mapMlgFlag[i];
            mlgFlag[i] |= loadf[i];
            mlgFlag[i] &= ~releasef[i];
         }

         for(i = 0; i < Res.mapMLGCount; ++i) {
            if ((releasef[i / 64] & 1L << i % 64) != 0L) {
               Res.mapMLGs[i].destroy();
            }
         }

         // MLG data follows in id order, so each entry is either read or skipped by its offset
         // difference to keep the stream aligned for the next one.
         for(i = 0; i < Res.mapMLGCount; ++i) {
            if ((loadf[i / 64] & 1L << i % 64) != 0L) {
               Res.mapMLGs[i] = ContractionMLG.read(dis);
            } else {
               dis.skip(mlgOs[i + 1] - mlgOs[i]);
            }
         }

         dis.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return map;
   }
}
