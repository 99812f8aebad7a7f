/*
 * Keeps the outline, clip and shape of one layer in target in step with its geometry, and manages
 * child layers through use counts. updateGeometry combines a new offset with offsetX and offsetY.
 * On any change, or whenever a path shape is set, it drops the cached shape and path, marks dirty
 * and calls updateOutline, which pushes a path outline, a rounded-rectangle outline or none to
 * target. getShape lazily builds and caches a shape from the same fields. draw parks the children
 * recorded in refTracker, runs drawBlock, then releases what stayed parked; release frees all
 * children once attached is set and users is zero.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

public final class DrawLayer {
    public final LayerImpl target;
    public final LayerCallback drawRecorder;
    public SuspendFunction2Marker drawBlock;
    public boolean attached;
    /**
     * Number of holders of this layer; release does its work only when this is zero and attached
     * is set.
     */
    public int users;
    /**
     * Width in the high 32 bits and height in the low 32 bits, as float bits. While it equals the
     * sentinel, the size derived from packedSize through SizeConversions.toSize is used instead.
     */
    public long size;
    public final RefTracker refTracker;
    public DensityInfo densityInfo;
    public DirectionMode layoutDirection;
    /**
     * Set when geometry changes; updateOutline recomputes only while this is set.
     */
    public boolean dirty;
    /**
     * Float bits with x in the high 32 bits and y in the low 32 bits; updateGeometry stores it
     * already combined with offsetX and offsetY.
     */
    public long offset;
    public Outline outline;
    /**
     * Set when the outline cannot be used to clip; clipping on target is then switched off even if
     * clipToOutline is set.
     */
    public boolean needsFallback;
    public boolean clipToOutline;
    public float cornerRadius;
    public LayerPaint shadowPaint;
    public ClipTarget clipTarget;
    public RectF cachedBounds;
    public PathHolder pendingPath;
    public PathHolder pathShape;
    /**
     * Built by getShape on first request and kept until updateGeometry clears it.
     */
    public LayerShape cachedShape;
    public int offsetX;
    public int offsetY;
    public int extraX;
    public int extraY;
    public long pivot;
    public long packedSize;
    public long previousSize;

    static {
        Equality.areEqual(Build.FINGERPRINT, "robolectric");
    }

    public DrawLayer(LayerImpl target) {
        this.target = target;
        this.densityInfo = DensityDefaults.DEFAULT;
        this.layoutDirection = DirectionMode.Ltr;
        this.drawBlock = DrawBlocks.DEFAULT;
        this.drawRecorder = new LayerCallback(1, this);
        this.dirty = true;
        this.offset = 0L;
        // 0x7FC000007FC00000L is the sentinel for "no explicit size"
        this.size = 0x7FC000007FC00000L;
        this.refTracker = new RefTracker();
        // Clipping starts off; updateOutline turns it on only when clipToOutline asks for it and
        // the outline can clip.
        target.setClip(false);
        this.pivot = 0L;
        this.packedSize = 0L;
        this.previousSize = 0x7FC000007FC00000L;
    }

    /**
     * Chooses among three outcomes from the current state. No outline is used when neither
     * clipToOutline nor a positive shadow elevation needs one. A path outline is used when
     * pathShape is set. Otherwise a rounded rectangle is built from offset, size and cornerRadius.
     * The Outline and RectF objects are reused across calls.
     */
    public final void updateOutline() {
        if (dirty) {
            boolean clip = clipToOutline;
            Outline outline = null;
            LayerImpl target = this.target;
            if (clip || target.getShadowElevation() > 0.0f) {
                PathHolder pathShape = this.pathShape;
                if (pathShape != null) {
                    RectF bounds = cachedBounds;
                    if (bounds == null) {
                        bounds = new RectF();
                        cachedBounds = bounds;
                    }

                    if (pathShape instanceof PathHolder) {
                        Path path = pathShape.path;
                        path.computeBounds(bounds, false);
                        int sdk = Build.VERSION.SDK_INT;
                        Outline outline1;
                        // On SDK 28 and below, a non-convex path gets no outline: any previous one
                        // is emptied and needsFallback is set, so target is given a null outline.
                        if (sdk <= 28 && !path.isConvex()) {
                            outline1 = this.outline;
                            if (outline1 != null) outline1.setEmpty();
                            this.needsFallback = true;
                            outline1 = null;
                        } else {
                            outline1 = this.outline;
                            if (outline1 == null) {
                                outline1 = new Outline();
                                this.outline = outline1;
                            }
                            // This branch sees only SDK 29 and above or a convex path. SDK 30 and
                            // above use setPath, while lower levels use setConvexPath.
                            if (sdk >= 30) {
                                if (pathShape instanceof PathHolder) {
                                    outline1.setPath(path);
                                } else {
                                    Check.unsupported("Unable to obtain android.graphics.Path");
                                    return;
                                }
                            } else {
                                if (pathShape instanceof PathHolder) {
                                    outline1.setConvexPath(path);
                                } else {
                                    Check.unsupported("Unable to obtain android.graphics.Path");
                                    return;
                                }
                            }
                            outline1.offset(this.offsetX, this.offsetY);
                            // canClip decides whether the outline itself can clip; if it cannot,
                            // the fallback branch below switches clipping off.
                            this.needsFallback = !outline1.canClip();
                        }
                        this.pathShape = pathShape;
                        if (outline1 != null) {
                            outline1.setAlpha(target.getAlpha());
                            outline = outline1;
                        }
                        // The outline size is the path's bounds rounded to whole pixels and packed
                        // width-high, height-low; bounds of 10.4 by 20.6 give (10L << 32) | 21.
                        int absWidth = Math.round(bounds.width());
                        int absHeight = Math.round(bounds.height());
                        target.setOutline(outline, ((long) absWidth << 32) | (absHeight & 0xFFFFFFFFL));
                        // When fallback is needed and clipping is requested, clipping is disabled
                        // and target is invalidated. Otherwise target clips exactly when
                        // clipToOutline is set.
                        if (this.needsFallback && this.clipToOutline) {
                            target.setClip(false);
                            target.invalidate();
                        } else {
                            target.setClip(this.clipToOutline);
                        }
                    } else {
                        Check.unsupported("Unable to obtain android.graphics.Path");
                        return;
                    }
                } else {
                    target.setClip(this.clipToOutline);
                    Outline outline1 = this.outline;
                    if (outline1 == null) {
                        outline1 = new Outline();
                        this.outline = outline1;
                    }

                    long topLeft = this.offset;

                    long sizeLong = SizeConversions.toSize(this.packedSize);
                    long mappedSize = sizeLong;
                    long size = this.size;
                    // An explicit size wins; only the sentinel makes this fall back to the size
                    // derived from packedSize.
                    if (size != 0x7FC000007FC00000L) {
                        mappedSize = size;
                    }

                    long packedTopLeft = topLeft;
                    int left = (int) (packedTopLeft >> 32);
                    float leftF = Float.intBitsToFloat(left);
                    int roundedLeft = Math.round(leftF);

                    int top = (int) (packedTopLeft & 0xFFFFFFFFL);
                    float topF = Float.intBitsToFloat(top);
                    int roundedTop = Math.round(topF);

                    float rightF = Float.intBitsToFloat(left);
                    int width = (int) (mappedSize >> 32);
                    float widthF = Float.intBitsToFloat(width);
                    // Edges are rounded after adding, not before. Offset (1.4, 2.6) and size
                    // (10.5, 5.0) give left 1, top 3, right round(11.9) = 12 and bottom round(7.6)
                    // = 8.
                    int roundedRight = Math.round(rightF + widthF);

                    float bottomF = Float.intBitsToFloat(top);
                    int height = (int) (mappedSize & 0xFFFFFFFFL);
                    float heightF = Float.intBitsToFloat(height);
                    int roundedBottom = Math.round(bottomF + heightF);

                    float radius = this.cornerRadius;
                    outline1.setRoundRect(roundedLeft, roundedTop, roundedRight, roundedBottom, radius);
                    outline1.setAlpha(target.getAlpha());

                    // The size handed to setOutline is the rounded width and height, not right
                    // minus left. With left 1.4 and width 10.4, the edges span 1 to 12 (11 pixels)
                    // while the size is 10.
                    int xSize = Math.round(Float.intBitsToFloat(width));
                    int ySize = Math.round(Float.intBitsToFloat(height));

                    target.setOutline(outline1, ((long) xSize << 32) | (ySize & 0xFFFFFFFFL));
                }
            } else {
                // Without clipping or shadow no outline is needed, so target gets null with a zero
                // size and clipping off.
                target.setClip(false);
                target.setOutline(null, 0L);
            }
        }

        // Reached on every path that does not return early, so a later call without a geometry
        // change does nothing. The three Check.unsupported branches return before this and leave
        // dirty set.
        this.dirty = false;
    }

    /**
     * Before the draw block runs, childLayer is moved into previousChildLayer and the child set
     * is moved into previousChildLayers. Whatever is still there afterwards loses one user and is
     * released.
     */
    public final void draw(LayerDrawScope drawScope) {
        RefTracker refs = this.refTracker;
        DrawLayer parent = (DrawLayer) refs.childLayer;
        refs.previousChildLayer = parent;
        refs.childLayer = null;

        HashedSet ownerSet = (HashedSet) refs.childLayers;
        // Only a non-empty set is moved; previousChildLayers is created on first need and then
        // reused.
        if (ownerSet != null && ownerSet.isNotEmpty()) {
            HashedSet otherSet = (HashedSet) refs.previousChildLayers;
            if (otherSet == null) {
                otherSet = HashedSets.EMPTY;
                otherSet = new HashedSet();
                refs.previousChildLayers = otherSet;
            }
            otherSet.addAll(ownerSet);
            ownerSet.clear();
        }

        // tracking is set only for the duration of drawBlock and cleared as soon as it returns.
        refs.tracking = true;
        this.drawBlock.invoke(drawScope);
        refs.tracking = false;

        DrawLayer prevParent = (DrawLayer) refs.previousChildLayer;
        if (prevParent != null) {
            // The decrement comes before release because release acts only at zero users; a child
            // left with no users frees itself here if it is attached.
            --prevParent.users;
            prevParent.release();
        }

        HashedSet otherSet = (HashedSet) refs.previousChildLayers;
        if (otherSet != null && otherSet.isNotEmpty()) {
            long[] keyGroups = otherSet.metadata;
            Object[] keys = otherSet.elements;
            // The metadata holds one byte per slot, eight slots per long. Groups 0 through
            // metadata.length - 2 are walked, so 4 metadata longs mean groups 0, 1 and 2.
            int lastGroup = keyGroups.length - 2;
            // Release every layer stored in an occupied slot of the set
            if (lastGroup >= 0) {
                int group = 0;
                while (true) {
                    long word = keyGroups[group];
                    long bits2 = (~word << 7) & word & 0x8080808080808080L;
                    if (bits2 != 0x8080808080808080L) {
                        // Every group but the last scans 8 slots. For the last group, group -
                        // lastGroup is 0, so ~0 >>> 31 is 1 and only 7 slots are scanned, after
                        // which the loop ends.
                        int bit = 8 - ((~(group - lastGroup)) >>> 31);
                        int i = 0;
                        while (i < bit) {
                            // A metadata byte below 0x80 marks an occupied slot, whose element
                            // sits at group * 8 + i; group 2, byte 3 is element 19.
                            if (((word >> (i << 3)) & 0xFFL) < 0x80L) {
                                int slot = (group << 3) + i;
                                Object value = keys[slot];
                                DrawLayer pipeline = (DrawLayer) value;
                                --pipeline.users;
                                pipeline.release();
                            }
                            i++;
                        }
                        if (bit != 8) {
                            break;
                        }
                    }
                    if (group == lastGroup) {
                        break;
                    }
                    group++;
                }
            }
            otherSet.clear();
        }
    }

    /**
     * Does nothing unless attached is set and users is zero. Each child loses one user and runs
     * its own release, so children whose counts reach zero free their own children in turn, depth
     * first. The child slot and the set are emptied, and target is invalidated afterwards.
     */
    public final void release() {
        if (attached && users == 0) {
            RefTracker refScope = this.refTracker;
            DrawLayer pipeline = (DrawLayer) refScope.childLayer;
            if (pipeline != null) {
                --pipeline.users;
                pipeline.release();
                refScope.childLayer = null;
            }

            HashedSet set = (HashedSet) refScope.childLayers;
            if (set != null) {
                long[] keyGroups = set.metadata;
                Object[] keys = set.elements;
                // This is the same slot walk as in draw: metadata bytes below 0x80 mark occupied
                // slots, and the last group scans 7 of its 8 bytes.
                int groupCount = keyGroups.length - 2;
                // Release every layer stored in an occupied slot of the set
                if (groupCount >= 0) {
                    int g = 0;
                    while (true) {
                        long current = keyGroups[g];
                        long checker = (~current << 7) & current & 0x8080808080808080L;
                        if (checker != 0x8080808080808080L) {
                            int size = 8 - ((~(g - groupCount)) >>> 31);
                            for (int idx = 0; idx < size; ++idx) {
                                long groupVal = 0xFFL;
                                if (((current >> (idx << 3)) & groupVal) < 0x80L) {
                                    int slot = (g << 3) + idx;
                                    DrawLayer child = (DrawLayer) keys[slot];
                                    --child.users;
                                    child.release();
                                }
                            }

                            if (size != 8) {
                                break;
                            }
                        }

                        if (g == groupCount) {
                            break;
                        }
                        g++;
                    }
                }
                set.clear();
            }
            this.target.invalidate();
        }
    }

    /**
     * Returns the cached shape if present. Otherwise it builds a PathLayerShape when pathShape is
     * set. Failing that, it builds a rectangle from offset and size, using the size derived from
     * packedSize when size is the sentinel, and rounds the corners when cornerRadius is positive.
     */
    public final LayerShape getShape() {
        LayerShape cached = this.cachedShape;
        PathHolder pathShape = this.pathShape;
        if (cached != null) {
            return cached;
        }
        long size;
        if (pathShape != null) {
            cached = new PathLayerShape(pathShape);
        } else {
            long mappedSize = SizeConversions.toSize(this.packedSize);
            long topLeft = this.offset;
            size = this.size;
            if (size == 0x7FC000007FC00000L) {
                size = mappedSize;
            }

            long packedTopLeft = topLeft;
            int left = (int) (packedTopLeft >> 32);
            float leftF = Float.intBitsToFloat(left);
            int top = (int) (packedTopLeft & 0xFFFFFFFFL);
            float topF = Float.intBitsToFloat(top);

            long packedSize = size;
            int width = (int) (packedSize >> 32);
            float widthF = Float.intBitsToFloat(width);
            float rightF = leftF + widthF;

            int height = (int) (packedSize & 0xFFFFFFFFL);
            float heightF = Float.intBitsToFloat(height);
            float bottomF = topF + heightF;

            long radiusBits = Float.floatToRawIntBits(this.cornerRadius);
            // Both corner radii get the same value, x in the high 32 bits and y in the low, so the
            // rounded rectangle has circular corners of cornerRadius.
            long radiiBits = (radiusBits << 32) | (Float.floatToRawIntBits(this.cornerRadius) & 0xFFFFFFFFL);
            long rrLayout = radiiBits;
            // A radius of 0 or less, or NaN, gives a plain rectangle.
            if (this.cornerRadius > 0.0f) {
                LayerShape rr = new RoundRectLayerShape(ContextUtils.roundRect(leftF, topF, rightF, bottomF, rrLayout));
                cached = rr;
            } else {
                Emitter shape = new Emitter(leftF, topF, rightF, bottomF);
                cached = new RectLayerShape(shape);
            }
        }

        this.cachedShape = cached;
        return cached;
    }

    /**
     * offsetX and offsetY are integers; they are converted to float bits, packed, and added to
     * offset through Offsets.plus, so the stored offset already includes them.
     */
    public final void updateGeometry(long offset, long size, float cornerRadius) {
        long vecX = Float.floatToRawIntBits(this.offsetX);
        long vecY = Float.floatToRawIntBits(this.offsetY);
        long packed = (vecX << 32) | (vecY & 0xFFFFFFFFL);

        long newOffset = Offsets.plus(offset, packed);
        boolean offsetSame = Offsets.isEqual(this.offset, newOffset);
        boolean sizeSame = Sizes.isEqual(this.size, size);
        boolean radiusSame = this.cornerRadius == cornerRadius;
        // A set pathShape forces the update even when nothing else changed. The update drops it,
        // so the path outline gives way to a rounded rectangle.
        boolean pathCheck = this.pathShape != null;

        if (!offsetSame || !sizeSame || !radiusSame || pathCheck) {
            this.cachedShape = null;
            this.pathShape = null;
            this.dirty = true;
            this.needsFallback = false;
            this.offset = newOffset;
            this.size = size;
            this.cornerRadius = cornerRadius;
            // dirty was set just above, so updateOutline always recomputes here.
            this.updateOutline();
        }
    }
}
