/*
 * Serializable parameter bag for one brush or layer command, identified by its tag byte, with
 * fields for stroke geometry, point lists, pressure, color, transform and layer state. Each
 * constructor fills one subset of fields and every other field keeps its declared default. List
 * arguments are copied with ArrayList.clone, a shallow copy: later adds or removes on the caller's
 * list do not reach this object, but element objects, and for nested lists the inner lists, stay
 * shared.
 */
package app.brush;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrushSettings implements Serializable {
    public byte tag;
    public short width = 0;
    public short originX = 0;
    public short originY = 0;
    public short endX = 0;
    public short endY = 0;

    /**
     * Both are bytes, so values stay within -128..127. Only the constructors that also take a
     * pressures list change them from 100.
     */
    public byte opacity = 100;
    public byte hardness = 100;
    public float radius = 0;

    public float spacing = 0;
    /**
     * Defaults to 0xff000000, which has a full top byte rather than being 0; as a Java int literal
     * it is negative.
     */
    public int color = 0xff000000;
    /**
     * Every list starts empty rather than null, so a constructor given a null list leaves the
     * empty default and each list field is non-null after construction.
     */
    public ArrayList<Short> xPoints = new ArrayList<Short>();
    public ArrayList<Short> yPoints = new ArrayList<Short>();

    public ArrayList<Short> controlPoints = new ArrayList<Short>();
    public ArrayList<Byte> pressures = new ArrayList<Byte>();
    public ArrayList<Integer> colorIndexes = new ArrayList<Integer>();
    public ArrayList<Short> indexList = new ArrayList<Short>();
    public ArrayList<Float> weights = new ArrayList<Float>();
    public ArrayList<ArrayList<Short>> pathSegments = new ArrayList<>();
    public ArrayList<ArrayList<Short>> subPaths = new ArrayList<>();

    public int flags = 0;
    public byte kind = 0;
    public float scale = 0;
    public String label = "";
    public short marginX = 0;
    public short marginY = 0;
    public byte shape = 0;
    public byte tilt = 0;
    public short rotation = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    public float skewX = 0;
    public float skewY = 0;
    public float pivotX = 0;
    public float pivotY = 0;
    public boolean mirrored = false;
    public boolean locked = false;
    public boolean visible = true;
    public boolean flipped = false;
    public float angleA = 0;
    public float angleB = 0;
    public float angleC = 0;
    /**
     * Defaults to -1, and only the constructor taking three angles sets it.
     */
    public byte layerIndex = -1;

    /**
     * These are transient, so Java serialization skips them; no constructor sets them, and they
     * come back null after deserialization.
     */
    transient public List<Boolean> cachedFlags = null;
    transient public List<Boolean> cachedPaths = null;

    public BrushSettings(byte tag) {
        this.tag = tag;
    }

    public BrushSettings(byte tag, byte kind) {
        this.tag = tag;
        this.kind = kind;
    }

    public BrushSettings(byte tag, byte kind, byte tilt) {
        this.tag = tag;
        this.kind = kind;
        this.tilt = tilt;
    }

    /**
     * Sets only the layer index, the three angles and kind; lists and stroke fields keep their
     * defaults.
     */
    public BrushSettings(byte tag, byte layerIndex, float angleA, float angleB, float angleC, byte kind) {
        this.tag = tag;
        this.layerIndex = layerIndex;
        this.angleA = angleA;
        this.angleB = angleB;
        this.angleC = angleC;
        this.kind = kind;
    }

    public BrushSettings(byte tag, byte kind, short width) {
        this.tag = tag;
        this.kind = kind;
        this.width = width;
    }

    /**
     * Sets the transform fields and the mirrored and locked flags; visible and flipped keep their
     * defaults of true and false.
     */
    public BrushSettings(byte tag, float offsetX, float offsetY,
                         float skewX, float skewY, float pivotX, float pivotY,
                         byte kind, boolean mirrored, boolean locked) {
        this.tag = tag;

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.skewX = skewX;
        this.skewY = skewY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.kind = kind;
        this.mirrored = mirrored;
        this.locked = locked;
    }

    public BrushSettings(byte tag, int color) {
        this.tag = tag;
        this.color = color;
    }

    /**
     * Each list argument may be null, in which case the field keeps its empty list; otherwise the
     * field gets a shallow clone. For example, a three-element xPoints yields a new three-element
     * list holding the same Short objects.
     */
    public BrushSettings(byte tag, ArrayList<Short> xPoints, ArrayList<Short> yPoints,
                         ArrayList<Short> indexList, ArrayList<Integer> colorIndexes, ArrayList<Float> weights, byte kind) {
        this.tag = tag;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        if (indexList != null)
            this.indexList = (ArrayList<Short>) indexList.clone();
        if (colorIndexes != null)
            this.colorIndexes = (ArrayList<Integer>) colorIndexes.clone();
        if (weights != null)
            this.weights = (ArrayList<Float>) weights.clone();
    }

    /**
     * Unlike the other list-taking constructors, this one clones path and subPath without a null
     * check, so both must be non-null or it throws NullPointerException. The inner lists are
     * shared with the caller, so editing one affects both objects.
     */
    public BrushSettings(byte tag, ArrayList<ArrayList<Short>> path, ArrayList<ArrayList<Short>> subPath, boolean visible,
                         boolean mirrored, boolean locked, boolean flipped,
                         float offsetX, float offsetY,
                         float skewX, float skewY, float pivotX, float pivotY,
                         byte kind) {
        this.tag = tag;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.skewX = skewX;
        this.skewY = skewY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.kind = kind;
        this.mirrored = mirrored;
        this.locked = locked;
        this.visible = visible;
        this.flipped = flipped;
        this.pathSegments = (ArrayList<ArrayList<Short>>) path.clone();
        this.subPaths = (ArrayList<ArrayList<Short>>) subPath.clone();
    }

    /**
     * Each constant carries a numeric code stored as a byte; the one constant shown maps to 52.
     */
    public enum Command {
        SET_LAYER_PROPERTY_IS_CLIPPING_BASE(52) ;

        public final byte code ;
        Command(int code){
            // The cast keeps only the low eight bits, so codes 128..255 would read back negative;
            // 52 fits unchanged.
            this.code = (byte)code ;
        }
    }

    public BrushSettings(byte tag, short marginX, short marginY) {
        this.tag = tag;
        this.marginX = marginX;
        this.marginY = marginY;
    }

    /**
     * Same as the two-margin constructor but also stores the isScanline argument in shape.
     */
    public BrushSettings(byte tag, short marginX, short marginY, byte isScanline) {
        this.tag = tag;
        this.marginX = marginX;
        this.marginY = marginY;
        this.shape = isScanline;
    }

    /**
     * Sets the end point, width, radius, scale, color, label and kind, while originX and originY
     * stay 0 and the point lists stay empty. The label is stored as passed, so a null sas leaves
     * label null despite its empty-string default.
     */
    public BrushSettings(byte tag, short endX,
                         short endY, short width, float radius, float scale, int color, String sas, byte kind) {
        this.tag = tag;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.scale = scale;
        this.color = color;
        this.label = sas;
        this.kind = kind;
    }

    /**
     * Stroke constructor without pressure data. It copies the point lists when non-null and sets
     * spacing and scale, leaving rotation 0, opacity and hardness 100 and controlPoints empty.
     */
    public BrushSettings(byte tag, short originX, short originY, short endX,
                         short endY, short width, float radius, int color, ArrayList<Short> xPoints,
                         ArrayList<Short> yPoints, int flags, byte kind, float spacing, float scale) {
        this.tag = tag;
        this.originX = originX;
        this.originY = originY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.flags = flags;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        this.spacing = spacing;
        this.scale = scale;
    }

    /**
     * Extends the spacing variant with opacity, hardness and a pressures list, which is cloned
     * when non-null and otherwise stays empty.
     */
    public BrushSettings(byte tag, short originX, short originY, short endX,
                         short endY, short width, float radius, int color, ArrayList<Short> xPoints,
                         ArrayList<Short> yPoints, int flags, byte kind, float spacing, float scale,
                         byte opacity, byte hardness, ArrayList<Byte> pressures) {
        this.tag = tag;
        this.originX = originX;
        this.originY = originY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.flags = flags;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        this.spacing = spacing;
        this.scale = scale;
        this.opacity = opacity;
        this.hardness = hardness;
        if (pressures != null)
            this.pressures = (ArrayList<Byte>) pressures.clone();
    }

    /**
     * Rotation variant of the stroke constructor: it sets scale and rotation but leaves spacing 0.
     * When the last argument is a short, Java picks this overload over the spacing one, because a
     * short also widens to float and this signature is the more specific.
     */
    public BrushSettings(byte tag, short originX, short originY, short endX,
                         short endY, short width, float radius, int color, ArrayList<Short> xPoints,
                         ArrayList<Short> yPoints, int flags, byte kind, float scale, short rotation) {
        this.tag = tag;
        this.originX = originX;
        this.originY = originY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.flags = flags;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        this.scale = scale;
        this.rotation = rotation;
    }

    /**
     * Parameter order here is rotation then scale, the reverse of the rotation variant without
     * pressures. This constructor also sets opacity, hardness and pressures, and spacing stays 0.
     */
    public BrushSettings(byte tag, short originX, short originY, short endX,
                         short endY, short width, float radius, int color, ArrayList<Short> xPoints,
                         ArrayList<Short> yPoints, int flags, byte kind, short rotation, float scale,
                         byte opacity, byte hardness, ArrayList<Byte> pressures) {
        this.tag = tag;
        this.originX = originX;
        this.originY = originY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.flags = flags;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        this.rotation = rotation;
        this.scale = scale;
        this.opacity = opacity;
        this.hardness = hardness;
        if (pressures != null)
            this.pressures = (ArrayList<Byte>) pressures.clone();
    }

    /**
     * Adds a controlPoints list, cloned when non-null, to the rotation variant; opacity and
     * hardness keep 100 and pressures stays empty.
     */
    public BrushSettings(byte tag, short originX, short originY, short endX,
                         short endY, short width, float radius, int color, ArrayList<Short> xPoints,
                         ArrayList<Short> yPoints, ArrayList<Short> controlPoints, int flags, byte kind,
                         short rotation, float scale) {
        this.tag = tag;
        this.originX = originX;
        this.originY = originY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.flags = flags;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        if (controlPoints != null)
            this.controlPoints = (ArrayList<Short>) controlPoints.clone();
        this.rotation = rotation;
        this.scale = scale;
    }

    /**
     * Full stroke form: the point lists, control points and pressures are each cloned when
     * non-null, and rotation, scale, opacity and hardness are set directly; spacing stays 0.
     */
    public BrushSettings(byte tag, short originX, short originY, short endX,
                         short endY, short width, float radius, int color, ArrayList<Short> xPoints,
                         ArrayList<Short> yPoints, ArrayList<Short> controlPoints, int flags, byte kind,
                         short rotation, float scale, byte opacity, byte hardness, ArrayList<Byte> pressures) {
        this.tag = tag;
        this.originX = originX;
        this.originY = originY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.flags = flags;
        this.kind = kind;
        if (xPoints != null)
            this.xPoints = (ArrayList<Short>) xPoints.clone();
        if (yPoints != null)
            this.yPoints = (ArrayList<Short>) yPoints.clone();
        if (controlPoints != null)
            this.controlPoints = (ArrayList<Short>) controlPoints.clone();
        this.rotation = rotation;
        this.scale = scale;
        this.opacity = opacity;
        this.hardness = hardness;
        if (pressures != null)
            this.pressures = (ArrayList<Byte>) pressures.clone();

    }


    /**
     * Takes no tag, so tag and kind stay 0; only the origin, color, radius and width are set.
     */
    public BrushSettings(short originX, short originY, int color,
                         float radius, short width) {
        this.width = width;
        this.radius = radius;
        this.color = color;
        this.originX = originX;
        this.originY = originY;
    }

}
