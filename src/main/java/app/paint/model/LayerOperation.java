/*
 * Enumerates layer and canvas operations, each tagged with a fixed integer code, plus a separate
 * set of reserved codes that no constant uses. Companion.isReserved answers membership in that
 * set. all() lists every constant in declaration order.
 */
package app.paint.model;

import kotlin.collections.SetsKt;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LayerOperation {
   LAYER_STRUCTURE_INSERT(12),
   LAYER_STRUCTURE_DELETE(13),
   LAYER_STRUCTURE_MOVE(14),
   LAYER_STRUCTURE_COPY_UP(19),
   LAYER_STRUCTURE_MERGE_DOWN(20),
   SET_LAYER_PROPERTY_VISIBILITY(15),
   SET_LAYER_PROPERTY_ALPHA(16),
   SET_LAYER_PROPERTY_MIXED_MODE(26),
   SET_LAYER_PROPERTY_LOCK_ALPHA(27),
   SET_LAYER_PROPERTY_CLIPPING_MASK(52),
   ADJUST_LAYER_IMAGE_CLEAR(17),
   ADJUST_LAYER_IMAGE_FLIP(18),
   ADJUST_LAYER_IMAGE_MOVE(38),
   ADJUST_LAYER_IMAGE_FILTER(50),
   ADJUST_IMAGES_FLIP_OR_ROTATE(40),
   ADJUST_IMAGES_IMAGE_SIZE(10),
   ADJUST_IMAGES_CANVAS_SIZE(11),
   SET_BACKGROUND_COLOR(29),
   TOOL_SELECT(39),
   TOOL_ANCHOR_PEN(35),
   TOOL_ADD_TEXT(9);

   /**
    * This set is disjoint from the constants' codes. Codes 2, 36 and 42 belong to neither, so
    * isReserved is false for them although no constant carries them either.
    */
   public static final Set<Integer> reservedCodes;
   public final int code;
   public static final LayerOperation.Companion Companion = new LayerOperation.Companion((DefaultConstructorMarker)null);

   static {
      // Built once when the enum initializes. The list is in ascending order and has 29 entries.
      Integer[] codes = new Integer[]{0, 1, 3, 4, 5, 6, 7, 8, 21, 22, 23, 24, 25, 28, 30, 31, 32, 33, 34, 37, 41, 43, 44, 45, 46, 47, 48, 49, 51};
      reservedCodes = SetsKt.setOf(codes);
   }

   private LayerOperation(int code) {
      this.code = code;
   }

   public final int getCode() {
      return this.code;
   }

   /**
    * Returns a fresh array on each call, so a caller may modify it without affecting later calls.
    */
   public static final LayerOperation[] all() {
      return new LayerOperation[]{LAYER_STRUCTURE_INSERT, LAYER_STRUCTURE_DELETE, LAYER_STRUCTURE_MOVE, LAYER_STRUCTURE_COPY_UP,
              LAYER_STRUCTURE_MERGE_DOWN, SET_LAYER_PROPERTY_VISIBILITY, SET_LAYER_PROPERTY_ALPHA,
              SET_LAYER_PROPERTY_MIXED_MODE, SET_LAYER_PROPERTY_LOCK_ALPHA, SET_LAYER_PROPERTY_CLIPPING_MASK,
              ADJUST_LAYER_IMAGE_CLEAR, ADJUST_LAYER_IMAGE_FLIP, ADJUST_LAYER_IMAGE_MOVE, ADJUST_LAYER_IMAGE_FILTER,
              ADJUST_IMAGES_FLIP_OR_ROTATE, ADJUST_IMAGES_IMAGE_SIZE, ADJUST_IMAGES_CANVAS_SIZE, SET_BACKGROUND_COLOR,
              TOOL_SELECT, TOOL_ANCHOR_PEN, TOOL_ADD_TEXT};
   }

   public static final Set<Integer> getReservedCodes() {
      return reservedCodes;
   }

   public static final class Companion {
      public final boolean isReserved(int code) {
         // The int is boxed for the lookup. Any code outside the set, including a negative one,
         // gives false.
         return getReservedCodes().contains(code);
      }

      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
