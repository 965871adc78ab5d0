/*
 * Simulates a pool of particles for a cocos2d node. Settings come from the setters or from a
 * property-list dictionary, and initParticle rolls each new particle's randomized life, color,
 * size, spin and motion. update then advances every live particle once per scheduled frame.
 * Emission follows emissionRate and elapsed time, stops after duration unless that is -1, and a
 * dead particle is removed by moving the last live one into its slot. Motion uses either gravity
 * mode (velocity plus gravity, radial and tangential acceleration) or radius mode (an orbit with a
 * changing radius), chosen by emitterMode_ with the matching settings object in mode; drawing is
 * left to subclasses through the empty updateQuadWithParticle and postStep hooks.
 */
package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.Base64;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import javax.microedition.khronos.opengles.GL11;

/**
 * Implements the texture protocol through texture(), setTexture, blendFunc and setBlendFunc.
 * Blending is held as a two-int source and destination pair.
 */
public class CCParticleSystem extends CCNode implements CCProtocols.CCTextureProtocol {

    /**
     * Sentinel for duration: with -1, update never calls stopSystem, so emission goes on until
     * stopSystem is called directly.
     */
    public static final int kCCParticleDurationInfinity = -1;
    /**
     * Alias of kCCParticleDurationInfinity with the same value.
     */
    public static final int kParticleDurationInfinity = kCCParticleDurationInfinity;
    /**
     * Sentinel for endSize: when endSize is -1, initParticle sets deltaSize to 0, so each particle
     * keeps its start size.
     */
    public static final int kCCParticleStartSizeEqualToEndSize = -1;
    public static final int kParticleStartSizeEqualToEndSize = kCCParticleStartSizeEqualToEndSize;
    /**
     * Sentinel compared with the radius-mode endRadius in initParticle: -1 gives a deltaRadius of
     * 0, so the radius stays at its start value.
     */
    public static final int kCCParticleStartRadiusEqualToEndRadius = -1;

    /**
     * Texture retained by setTexture and released in setTexture and dealloc. Whether it has
     * premultiplied alpha decides the blend pair chosen by setTexture and setBlendAdditive.
     */
    protected CCTexture2D texture_;
    /**
     * Number of live particles, which occupy particles[0] to particles[particleCount-1];
     * addParticle keeps it at most totalParticles.
     */
    protected int particleCount;
    /**
     * Loop cursor shared by update and resetSystem; each of them resets it before looping.
     */
    public int particleIdx;
    /**
     * Pool sized to totalParticles at init. Slots fill as addParticle creates particles and are
     * reused after a removal.
     */
    public CCParticleSystem.tCCParticle[] particles;
    protected float angle;
    protected float angleVar;
    /**
     * Emission offset added to each new particle's position. setSourcePosition copies into this
     * object, and sourcePosition() returns it directly.
     */
    protected CGGeometry.CGPoint sourcePosition = new CGGeometry.CGPoint();
    /**
     * Per-axis spread around sourcePosition, scaled by a fresh random factor for each new
     * particle.
     */
    protected CGGeometry.CGPoint posVar = new CGGeometry.CGPoint();
    /**
     * Base lifetime in seconds before variance; initWithDictionary also derives emissionRate from
     * it.
     */
    protected float life;
    protected float lifeVar;
    protected float startSize;
    protected float startSizeVar;
    protected float endSize;
    protected float endSizeVar;
    protected CCTypes.ccColor4F startColor = new CCTypes.ccColor4F();
    protected CCTypes.ccColor4F startColorVar = new CCTypes.ccColor4F();
    protected CCTypes.ccColor4F endColor = new CCTypes.ccColor4F();
    protected CCTypes.ccColor4F endColorVar = new CCTypes.ccColor4F();
    /** Start spin in degrees of a particle. */
    protected float startSpin;
    protected float startSpinVar;
    /** Spin in degrees of a particle during its life time. */
    protected float endSpin;
    protected float endSpinVar;
    /**
     * Seconds banked toward the next emission. update spends one 1/emissionRate interval per
     * particle added and keeps the remainder.
     */
    protected float emitCounter;
    /**
     * Particles per second; 0 turns off emission in update.
     */
    protected float emissionRate;
    /**
     * Capacity of the pool and upper bound for particleCount.
     */
    protected int totalParticles;
    /**
     * Emission time in seconds, or -1 for endless emission.
     */
    protected float duration;
    /**
     * Whether update still emits. stopSystem clears it and resetSystem sets it.
     */
    protected boolean active;
    /**
     * Blend factors: index 0 is the source factor and index 1 the destination factor.
     */
    protected int[] blendFunc_ = new int[2];
    /** Time elapsed since the system was started. */
    protected float elapsed;
    /**
     * When set, update removes the node from its parent once the last particle dies.
     */
    protected boolean autoRemoveOnFinish_;
    protected CCParticleSystem.tCCPositionType positionType_;
    /**
     * Ordinal of tCCEmitterMode. update and initParticle compare against it, so mode must hold the
     * matching settings class.
     */
    protected int emitterMode_;
    /**
     * Holds an emitterModeA in gravity mode or an emitterModeB in radius mode; the mode accessors
     * cast it accordingly.
     */
    protected CCParticleSystem.emitterMode mode;

    // Creation & Destruction Begin
    public static CCParticleSystem particleWithFile(Class clazz, String plistFile) {
        // Creates an instance of the given class through NSObject.alloc, so a subclass that
        // implements the drawing hooks can be returned, then loads it from the plist.
        CCParticleSystem ret = (CCParticleSystem) NSObject.alloc(clazz);
        ret.initWithFile(plistFile);
        return ret;
    }

    /**
     * Drops the pool and releases the retained texture before the node's own teardown.
     */
    @Override
    public void dealloc() {
        particles = null;
        if( texture_ != null )
            texture_.release();
        texture_ = null;
        super.dealloc();
    }
    // Creation & Destruction End

    public void init() {
        // Plain init is blocked because a system needs its capacity. initWithTotalParticles runs
        // the node's init itself.
        throw new IllegalStateException("Particle.init shall not be called. Use initWithTotalParticles instead.");
    }

    /**
     * Base initializer used by every init path. It sets the capacity and defaults, including
     * gravity mode with a zeroed emitterModeA, then schedules update. All other settings stay at
     * Java defaults until they are set.
     */
    public void initWithTotalParticles(int numberOfParticles) {
        super.init();
        totalParticles = numberOfParticles;
        // Only the array is allocated; its slots stay null until addParticle fills them.
        particles = new CCParticleSystem.tCCParticle[numberOfParticles];
        // default, active
        active = true;
        // default blend function
        blendFunc_[0] = GL11.GL_ONE;
        // ONE with ONE_MINUS_SRC_ALPHA suits premultiplied-alpha textures; setTexture switches the
        // source factor to SRC_ALPHA when a texture is not premultiplied.
        blendFunc_[1] = GL11.GL_ONE_MINUS_SRC_ALPHA;
        // default movement type;
        positionType_ = CCParticleSystem.tCCPositionType.kCCPositionTypeFree;
        // default emitter mode
        emitterMode_ = CCParticleSystem.tCCEmitterMode.kCCParticleModeGravity.ordinal();
        // Settings object for the default gravity mode, so the gravity accessors work right after
        // this call.
        mode = new CCParticleSystem.emitterModeA();
        // default: do not autoremove
        autoRemoveOnFinish_ = false;
        // Registers update with the scheduler at priority 1, so the simulation runs every frame.
        scheduleUpdateWithPriority(1);
    }

    /** Initializes a CCParticleSystem from a dictionary */
    public void initWithDictionary(NSDictionary dictionary) {

        // Calls the base initializer first, so the loaded values overwrite its defaults.
        // maxParticles is read as a float and truncated to an int.
        initWithTotalParticles((int) dictionary.getFloatValue(("maxParticles")));
        //angle
        angle = dictionary.getFloatValue(("angle"));
        // Angles are in degrees here; initParticle converts the rolled angle to radians.
        angleVar = dictionary.getFloatValue(("angleVariance"));
        // duration
        duration = dictionary.getFloatValue(("duration"));
        // blend function
        blendFunc_[0] = dictionary.getIntValue(("blendFuncSource"));
        // Blend factors are read as raw GL enum values and replace the default pair; setTexture
        // below may still change them.
        blendFunc_[1] = dictionary.getIntValue(("blendFuncDestination"));
        // color
        float r, g, b, a;
        r = dictionary.getFloatValue(("startColorRed"));
        g = dictionary.getFloatValue(("startColorGreen"));
        b = dictionary.getFloatValue(("startColorBlue"));
        a = dictionary.getFloatValue(("startColorAlpha"));
        // Each color is replaced by a new object instead of being written into the existing one.
        startColor = new CCTypes.ccColor4F(r, g, b, a);
        r = dictionary.getFloatValue(("startColorVarianceRed"));
        g = dictionary.getFloatValue(("startColorVarianceGreen"));
        b = dictionary.getFloatValue(("startColorVarianceBlue"));
        a = dictionary.getFloatValue(("startColorVarianceAlpha"));
        startColorVar = new CCTypes.ccColor4F(r, g, b, a);

        r = dictionary.getFloatValue(("finishColorRed"));
        g = dictionary.getFloatValue(("finishColorGreen"));
        b = dictionary.getFloatValue(("finishColorBlue"));
        a = dictionary.getFloatValue(("finishColorAlpha"));
        endColor = new CCTypes.ccColor4F(r, g, b, a);
        r = dictionary.getFloatValue(("finishColorVarianceRed"));
        g = dictionary.getFloatValue(("finishColorVarianceGreen"));
        b = dictionary.getFloatValue(("finishColorVarianceBlue"));
        a = dictionary.getFloatValue(("finishColorVarianceAlpha"));
        endColorVar = new CCTypes.ccColor4F(r, g, b, a);
        // particle size
        startSize = dictionary.getFloatValue(("startParticleSize"));
        startSizeVar = dictionary.getFloatValue(("startParticleSizeVariance"));
        endSize = dictionary.getFloatValue(("finishParticleSize"));
        endSizeVar = dictionary.getFloatValue(("finishParticleSizeVariance"));
        // position
        float x = dictionary.getFloatValue(("sourcePositionx"));
        float y = dictionary.getFloatValue(("sourcePositiony"));
        // The source position moves the node itself; the sourcePosition field stays at its zero
        // default.
        setPosition(x,y);
        // posVar is written in place, keeping the same point object.
        posVar.x = dictionary.getFloatValue(("sourcePositionVariancex"));
        posVar.y = dictionary.getFloatValue(("sourcePositionVariancey"));

        // emitterType is read as a float and truncated: 0 selects gravity and 1 radius, following
        // tCCEmitterMode order. Any other value matches neither branch and leaves the emitterModeA
        // set by initWithTotalParticles.
        emitterMode_ = (int) dictionary.getFloatValue(("emitterType"));
        // mode A: Gravity + tangential accel + radial accel
        if( emitterMode_ == CCParticleSystem.tCCEmitterMode.kCCParticleModeGravity.ordinal()) {
            // gravity
            CCParticleSystem.emitterModeA a0 = new CCParticleSystem.emitterModeA();
            // A fresh emitterModeA replaces the default, so only the dictionary values are kept.
            a0.gravity.x = dictionary.getFloatValue(("gravityx"));
            a0.gravity.y = dictionary.getFloatValue(("gravityy"));

            // speed
            a0.speed = dictionary.getFloatValue(("speed"));
            a0.speedVar = dictionary.getFloatValue(("speedVariance"));

            // radial acceleration
            a0.radialAccel = dictionary.getFloatValue(("radialAcceleration"));
            a0.radialAccelVar = dictionary.getFloatValue(("radialAccelVariance"));

            // tangential acceleration
            a0.tangentialAccel = dictionary.getFloatValue(("tangentialAcceleration"));
            a0.tangentialAccelVar = dictionary.getFloatValue(("tangentialAccelVariance"));
            mode = a0;
        }
        // mode B: radius movement
        else if( emitterMode_ == CCParticleSystem.tCCEmitterMode.kCCParticleModeRadius.ordinal()) {
            // Radius mode maps maxRadius to the start radius and minRadius to the end radius, so
            // particles move between them. With no end-variance key, the end variance is fixed at
            // 0.
            float maxRadius = dictionary.getFloatValue(("maxRadius"));
            float maxRadiusVar = dictionary.getFloatValue(("maxRadiusVariance"));
            float minRadius = dictionary.getFloatValue(("minRadius"));

            CCParticleSystem.emitterModeB b0 = new CCParticleSystem.emitterModeB();
            b0.startRadius = maxRadius;
            b0.startRadiusVar = maxRadiusVar;
            // A minRadius of -1 equals kCCParticleStartRadiusEqualToEndRadius and keeps each
            // particle's radius constant.
            b0.endRadius = minRadius;
            b0.endRadiusVar = 0;

            b0.rotatePerSecond = dictionary.getFloatValue(("rotatePerSecond"));
            b0.rotatePerSecondVar = dictionary.getFloatValue(("rotatePerSecondVariance"));
            mode = b0;
        }
        // life span
        life = dictionary.getFloatValue(("particleLifespan"));
        // The lifespan also sets emissionRate on the next line.
        lifeVar = dictionary.getFloatValue(("particleLifespanVariance"));
        // Rate that replaces particles as fast as they expire: for example, 200 maxParticles with
        // a 4-second lifespan gives 50 particles per second, one every 0.02 s.
        emissionRate = (float) totalParticles /life;

        // texture
        // Try to get the texture from the cache
        String textureName = dictionary.getStringValue(("textureFileName"));

        String textureData = dictionary.getStringValue("textureImageData");

        // A named texture is looked up or loaded through the shared cache. Only if that yields
        // nothing is the embedded textureImageData used below.
        if( textureName != null ) {
            CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(textureName);
            if( tex != null )
                setTexture(tex);
        }

        // otherwise the texture is embedded as gzipped, base64 encoded image data
        if( texture_ == null && textureData != null ) {
            // The Base64 text is turned back into bytes, with flag 0, before it is gunzipped.
            byte[] decoded = Base64.decode(textureData, 0);

            final int BUFFER_SIZE = 1024;
            ByteArrayInputStream bais = null;
            GZIPInputStream gzin = null;
            ByteArrayOutputStream baos = null;
            byte [] rtnBuff = null;

            try {
                bais = new ByteArrayInputStream(decoded);
                gzin = new GZIPInputStream(bais);

                baos = new ByteArrayOutputStream(BUFFER_SIZE);

                // Copies the decompressed stream into baos one byte at a time until available()
                // reports 0.
                while(gzin.available() != 0) {
                    baos.write(gzin.read());
                }

                rtnBuff = baos.toByteArray();
            } catch (IOException e) {
                // On a read failure the method returns with every other setting already applied
                // but no texture.
                return;
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other be closed.
                try {
                    gzin.close();
                } catch (Exception e) {
                }
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
            byte[] decompressed = rtnBuff;

            // The decoded image bytes become an Android Bitmap, which the shared cache wraps as a
            // texture under textureName.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decompressed, 0, decompressed.length);
            CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(bitmap, textureName);

            // setTexture retains the texture and may switch the blend pair if the image lacks
            // premultiplied alpha.
            setTexture(tex);
        }
    }

    public void initWithFile(String plistFile) {
        // Resolves the relative name, loads the dictionary from the app assets through
        // ResHandler's context, then initializes from it.
        String fullPath = CCFileUtils.fullPathFromRelativePath(plistFile);
        NSDictionary dict = NSDictionary.dictionaryWithAsset(ResHandler.getContext(), fullPath);
        initWithDictionary(dict);
    }

    public boolean addParticle() {
        // Returns false without any change once the pool holds totalParticles particles.
        if( isFull() )
            return false;

        // A new particle object is created for each emission, replacing whatever a removed
        // particle left in that slot.
        CCParticleSystem.tCCParticle particle = new CCParticleSystem.tCCParticle();
        particles[particleCount] = particle;
        // The particle is filled in before particleCount grows to include it.
        initParticle(particle);
        ++particleCount;

        return true;
    }

    /**
     * Rolls one particle. Each attribute is its base value plus its variance times a fresh
     * CCRANDOM_MINUS1_1 factor in -1..1, so life 2 with lifeVar 0.5 gives 1.5 to 2.5 seconds. Each
     * per-second delta is (end - start) / timeToLive, so the value reaches its end as the life
     * runs out. Lengths and speeds are multiplied by CC_CONTENT_SCALE_FACTOR.
     */
    public void initParticle(CCParticleSystem.tCCParticle particle) {

        // timeToLive
        // no negative life. prevent division by 0
        particle.timeToLive = Math.max(0, life + lifeVar * CCMacros.CCRANDOM_MINUS1_1());

        // position
        particle.pos.x = sourcePosition.x + posVar.x * CCMacros.CCRANDOM_MINUS1_1();
        // p.pos starts relative to the emitter, offset by sourcePosition and posVar, and is kept
        // in scaled pixels.
        particle.pos.x *= CCMacros.CC_CONTENT_SCALE_FACTOR();
        particle.pos.y = sourcePosition.y + posVar.y * CCMacros.CCRANDOM_MINUS1_1();
        particle.pos.y *= CCMacros.CC_CONTENT_SCALE_FACTOR();

        // color
        CCTypes.ccColor4F start = new CCTypes.ccColor4F();
        // Each channel gets its own random factor, so the start color varies per channel and not
        // only in brightness.
        start.r = startColor.r + startColorVar.r * CCMacros.CCRANDOM_MINUS1_1();
        start.g = startColor.g + startColorVar.g * CCMacros.CCRANDOM_MINUS1_1();
        start.b = startColor.b + startColorVar.b * CCMacros.CCRANDOM_MINUS1_1();
        start.a = startColor.a + startColorVar.a * CCMacros.CCRANDOM_MINUS1_1();

        CCTypes.ccColor4F end = new CCTypes.ccColor4F();
        end.r = endColor.r + endColorVar.r * CCMacros.CCRANDOM_MINUS1_1();
        end.g = endColor.g + endColorVar.g * CCMacros.CCRANDOM_MINUS1_1();
        end.b = endColor.b + endColorVar.b * CCMacros.CCRANDOM_MINUS1_1();
        end.a = endColor.a + endColorVar.a * CCMacros.CCRANDOM_MINUS1_1();

        // The start color object becomes the particle's live color, which update advances by
        // deltaColor * dt.
        particle.color = start;
        // Example: start alpha 1, end alpha 0 and a timeToLive of 2 give -0.5 per second, so alpha
        // reaches 0 when the particle expires.
        particle.deltaColor.r = (end.r - start.r) / particle.timeToLive;
        particle.deltaColor.g = (end.g - start.g) / particle.timeToLive;
        particle.deltaColor.b = (end.b - start.b) / particle.timeToLive;
        particle.deltaColor.a = (end.a - start.a) / particle.timeToLive;

        // size
        float startS = startSize + startSizeVar * CCMacros.CCRANDOM_MINUS1_1();
        startS = Math.max(0, startS); // No negative value
        startS *= CCMacros.CC_CONTENT_SCALE_FACTOR();

        // Size starts at the scaled start size; update adds deltaSize * dt and clamps the result
        // at 0.
        particle.size = startS;
        // The check uses the base endSize, not a randomized value, so -1 keeps every particle's
        // size fixed.
        if( endSize == kParticleStartSizeEqualToEndSize )
            particle.deltaSize = 0;
        else {
            float endS = endSize + endSizeVar * CCMacros.CCRANDOM_MINUS1_1();
            endS = Math.max(0, endS); // No negative values
            endS *= CCMacros.CC_CONTENT_SCALE_FACTOR();
            // Example: start 32, end 0 and timeToLive 4, with a scale factor of 1, shrink the
            // particle by 8 per second.
            particle.deltaSize = (endS - startS) / particle.timeToLive;
        }

        // rotation
        float startA = startSpin + startSpinVar * CCMacros.CCRANDOM_MINUS1_1();
        float endA = endSpin + endSpinVar * CCMacros.CCRANDOM_MINUS1_1();
        // Spin is not scaled; deltaRotation moves rotation from startA to endA over the particle's
        // life.
        particle.rotation = startA;
        particle.deltaRotation = (endA - startA) / particle.timeToLive;

        // position
        if( positionType_ == CCParticleSystem.tCCPositionType.kCCPositionTypeFree ) {
            // Free mode records the emitter's world origin at birth; update later subtracts it
            // from the current origin so the particle stays fixed in the world.
            particle.startPos.set(convertToWorldSpace(CGGeometry.CGPointZero));
            particle.startPos.mult(CCMacros.CC_CONTENT_SCALE_FACTOR() );
        } else if( positionType_ == CCParticleSystem.tCCPositionType.kCCPositionTypeRelative ) {
            // Relative mode records the node position instead, so update only compensates for
            // moves of the node itself. Grouped mode takes neither branch, leaving startPos at
            // zero.
            particle.startPos.set( position );
            particle.startPos.mult(CCMacros.CC_CONTENT_SCALE_FACTOR() );
        }
        // direction
        float a = CCMacros.CC_DEGREES_TO_RADIANS( angle + angleVar * CCMacros.CCRANDOM_MINUS1_1() );

        // Mode Gravity: A
        if( emitterMode_ == CCParticleSystem.tCCEmitterMode.kCCParticleModeGravity.ordinal()) {
            // Gravity mode needs mode to be an emitterModeA; this local shadows the field for the
            // lookups below.
            CCParticleSystem.emitterModeA mode = (CCParticleSystem.emitterModeA) this.mode;
            // Unit vector along the rolled direction angle, in radians.
            CGGeometry.CGPoint v = CGGeometry.CGPointMake( (float)Math.cos( a ), (float)Math.sin( a ) );
            float s = mode.speed + mode.speedVar * CCMacros.CCRANDOM_MINUS1_1();
            s *= CCMacros.CC_CONTENT_SCALE_FACTOR();
            CCParticleSystem.tCCParticle.tCCParticleModeA particleMode = new CCParticleSystem.tCCParticle.tCCParticleModeA();

            // Initial velocity: for example, angle 90 and speed 100 give dir (0, 100), straight up
            // in node space.
            particleMode.dir = CGPointExtension.ccpMult( v, s );

            // radial accel
            particleMode.radialAccel = mode.radialAccel + mode.radialAccelVar * CCMacros.CCRANDOM_MINUS1_1();
            // The radial and tangential accelerations are rolled once per particle and then stay
            // fixed for its life.
            particleMode.radialAccel *=  CCMacros.CC_CONTENT_SCALE_FACTOR();

            // tangential accel
            particleMode.tangentialAccel = mode.tangentialAccel + mode.tangentialAccelVar * CCMacros.CCRANDOM_MINUS1_1();
            particleMode.tangentialAccel *=  CCMacros.CC_CONTENT_SCALE_FACTOR();
            particle.mode = particleMode;
        }

        // Mode Radius: B
        else {

            // Radius mode needs mode to be an emitterModeB.
            CCParticleSystem.emitterModeB mode = (CCParticleSystem.emitterModeB) this.mode;
            // Set the default diameter of the particle from the source position
            float startRadius = mode.startRadius + mode.startRadiusVar * CCMacros.CCRANDOM_MINUS1_1();
            float endRadius = mode.endRadius + mode.endRadiusVar * CCMacros.CCRANDOM_MINUS1_1();
            // Both radii are scaled before the delta is taken, so deltaRadius is in scaled pixels
            // per second.
            startRadius *= CCMacros.CC_CONTENT_SCALE_FACTOR();
            endRadius *= CCMacros.CC_CONTENT_SCALE_FACTOR();

            CCParticleSystem.tCCParticle.tCCParticleModeB particleMode = new CCParticleSystem.tCCParticle.tCCParticleModeB();
            particleMode.radius = startRadius;

            // As with size, the sentinel check uses the base endRadius before variance.
            if( mode.endRadius == kCCParticleStartRadiusEqualToEndRadius )
                particleMode.deltaRadius = 0;
            else
                particleMode.deltaRadius = (endRadius - startRadius) / particle.timeToLive;

            // The rolled emission angle becomes the starting orbit angle, in radians.
            particleMode.angle = a;
            // degreesPerSecond holds radians per second after CC_DEGREES_TO_RADIANS, matching the
            // radian angle that update advances.
            particleMode.degreesPerSecond = CCMacros.CC_DEGREES_TO_RADIANS(mode.rotatePerSecond + mode.rotatePerSecondVar * CCMacros.CCRANDOM_MINUS1_1());
            particle.mode = particleMode;
        }
    }

    /**
     * Stops emission: update no longer adds particles or advances elapsed, while live particles
     * keep moving until they expire.
     */
    public void stopSystem() {
        active = false;
        // Setting elapsed to duration leaves it at the end of the run.
        elapsed = duration;
        // Clears banked time so that a later restart begins without leftover emission time.
        emitCounter = 0;
    }

    /**
     * Restarts emission from elapsed 0 and ends every live particle: with timeToLive at 0, the
     * next update removes each one, since 0 or less fails the life check.
     */
    public void resetSystem() {
        active = true;
        elapsed = 0;
        for(particleIdx = 0; particleIdx < particleCount; ++particleIdx) {
            CCParticleSystem.tCCParticle p = particles[particleIdx];
            p.timeToLive = 0;
        }
    }
    /**
     * Equality is enough because addParticle and the emission loop in update both stop at
     * totalParticles.
     */
    public boolean isFull() {
        return (particleCount == totalParticles);
    }

    /**
     * Per-frame step: emits new particles and tracks duration, then moves, ages and removes
     * particles, calling updateQuadWithParticle for each survivor and postStep at the end.
     */
    @Override
    public void update(float dt) {
        if( active() && emissionRate() != 0) {
            // Seconds between emissions; for example, a rate of 50 gives 0.02.
            float rate = 1.0f / emissionRate();

            emitCounter += dt;
            // Emits once per whole interval banked: with rate 0.02 and 0.05 s accumulated, two
            // particles are added and 0.01 carries over to the next frame. Because the test is
            // strict, an exact multiple waits one more frame.
            while( particleCount < totalParticles && emitCounter > rate ) {
                addParticle();
                emitCounter -= rate;
            }

            elapsed += dt;
            // Only a finite duration ends emission, once elapsed exceeds it.
            if(duration() != -1 && duration() < elapsed)
                stopSystem();
        }

        particleIdx = 0;
        // currentPosition is the emitter's reference point for this frame, in the same space as
        // each particle's startPos; grouped mode leaves it at zero.
        currentPosition.clear();
        if( positionType_ == CCParticleSystem.tCCPositionType.kCCPositionTypeFree ) {
            currentPosition.set(convertToWorldSpace(CGGeometry.CGPointZero));
            currentPosition.x *= CCMacros.CC_CONTENT_SCALE_FACTOR();
            currentPosition.y *= CCMacros.CC_CONTENT_SCALE_FACTOR();
        }
        else if( positionType_ == CCParticleSystem.tCCPositionType.kCCPositionTypeRelative ) {
            currentPosition.set(position);
            currentPosition.x *= CCMacros.CC_CONTENT_SCALE_FACTOR();
            currentPosition.y *= CCMacros.CC_CONTENT_SCALE_FACTOR();
        }

        // There is no increment on removal: the slot is refilled from the end and examined again
        // in the same pass, so each particle is stepped once per frame.
        while( particleIdx < particleCount ) {

            CCParticleSystem.tCCParticle p = particles[particleIdx];

            // life
            p.timeToLive -= dt;

            // A particle whose remaining life reaches 0 or less this frame is removed instead of
            // moved.
            if( p.timeToLive > 0 ) {

                // Mode A: gravity, direction, tangential accel & radial accel
                if( emitterMode_ == CCParticleSystem.tCCEmitterMode.kCCParticleModeGravity.ordinal()) {

                    tmp.clear();
                    radial.clear();
                    tangential.clear();
                    // The radial direction points from the emitter origin to the particle; at the
                    // origin itself it stays zero instead of normalizing a zero vector.
                    if( p.pos.x != 0 || p.pos.y != 0 ) {
                        radial.set(p.pos);
                        radial.normalize();
                    }

                    // The tangential vector starts as the unit radial, before radial is scaled.
                    tangential.set(radial);

                    radial.mult(((CCParticleSystem.tCCParticle.tCCParticleModeA) p.mode).radialAccel);

                    // tangential acceleration
                    float newy = tangential.x;
                    // Rotates by 90 degrees: (x, y) becomes (-y, x), so a radial of (1, 0) gives a
                    // tangential of (0, 1).
                    tangential.x = -tangential.y;
                    tangential.y = newy;
                    tangential.mult(((CCParticleSystem.tCCParticle.tCCParticleModeA) p.mode).tangentialAccel);

                    // (gravity + radial + tangential) * dt
                    tmp.set(radial);
                    // The summed acceleration changes the velocity first; the updated velocity
                    // then moves the position, both over dt.
                    tmp.add(tangential);
                    tmp.add(((CCParticleSystem.emitterModeA) mode).gravity);
                    tmp.mult(dt);

                    ((CCParticleSystem.tCCParticle.tCCParticleModeA) p.mode).dir.add(tmp);

                    // Position advances by dir * dt, using the velocity just updated.
                    tmp.set(((CCParticleSystem.tCCParticle.tCCParticleModeA) p.mode).dir);
                    tmp.mult(dt);
                    p.pos.add(tmp);
                }

                // Mode B: radius movement
                else {
                    // Radius mode recomputes the position from angle and radius each frame instead
                    // of integrating a velocity; the minus signs put angle 0 on the negative x
                    // axis.
                    CCParticleSystem.tCCParticle.tCCParticleModeB pb = (CCParticleSystem.tCCParticle.tCCParticleModeB) p.mode;
                    // Update the angle and radius of the particle.
                    pb.angle += pb.degreesPerSecond * dt;
                    pb.radius += pb.deltaRadius * dt;
                    p.pos.x = -(float)Math.cos(pb.angle) * pb.radius;
                    p.pos.y = -(float)Math.sin(pb.angle) * pb.radius;
                }

                // color
                p.color.r += (p.deltaColor.r * dt);
                // Colors change linearly by deltaColor * dt, with no clamp, ending near the rolled
                // end color.
                p.color.g += (p.deltaColor.g * dt);
                p.color.b += (p.deltaColor.b * dt);
                p.color.a += (p.deltaColor.a * dt);

                // size
                p.size = Math.max(0, p.size += (p.deltaSize * dt));

                // angle
                p.rotation += (p.deltaRotation * dt);

                // The drawing position depends on how particles follow the emitter, as described
                // in tCCPositionType.
                CGGeometry.CGPoint newPos;
                if( positionType_ == CCParticleSystem.tCCPositionType.kCCPositionTypeFree || positionType_ == CCParticleSystem.tCCPositionType.kCCPositionTypeRelative )
                {
                    // For free and relative modes the particle is shifted back by how far the
                    // reference point moved since its birth: born at startPos (100, 0) and now at
                    // (130, 0), a pos of (10, 0) is drawn at (-20, 0).
                    tmp.set(currentPosition);
                    tmp.sub(p.startPos);
                    radial.set(p.pos);
                    radial.sub(tmp);
                    // newPos reuses the radial scratch point, so the point handed to
                    // updateQuadWithParticle is overwritten by the next particle.
                    newPos = radial;
                } else
                    newPos = p.pos;

                // Hook for subclasses to write the particle into their render data.
                updateQuadWithParticle(p, newPos);

                // update particle counter
                ++particleIdx;
            } else {
                // life < 0
                if( particleIdx != particleCount-1 ) {
                    // Removal moves the last live particle into this slot instead of shifting the
                    // array, so particle order is not kept.
                    particles[particleIdx] = particles[particleCount-1];
                }
                --particleCount;
                // Auto removal happens only when the count drops to zero during this pass, and the
                // method then returns before postStep.
                if( particleCount == 0 && autoRemoveOnFinish_ ) {
                    unscheduleUpdate();
                    parent().removeChild(this, true);
                    return;
                }
            }
        }
        // Runs once per frame after all particles have been stepped.
        postStep();
    }

    /**
     * Empty hook called by update for each live particle with its drawing position; subclasses
     * override it to build their quads.
     */
    public void updateQuadWithParticle( CCParticleSystem.tCCParticle particle, CGGeometry.CGPoint newPosition ) {}
    /**
     * Empty hook called at the end of each update that does not auto-remove the node.
     */
    public void postStep() {}

    /**
     * Reports true only for the SRC_ALPHA, ONE pair that setBlendAdditive(true) installs.
     */
    public boolean blendAdditive() {
        return( blendFunc_[0] == GL11.GL_SRC_ALPHA && blendFunc_[1] == GL11.GL_ONE);
    }

    public void setBlendAdditive(boolean value) {
        if( value ) {
            blendFunc_[0] = GL11.GL_SRC_ALPHA;
            blendFunc_[1] = GL11.GL_ONE;
        } else {
            // Turning additive off picks the normal pair for the texture: SRC_ALPHA with
            // ONE_MINUS_SRC_ALPHA for straight alpha, and ONE with ONE_MINUS_SRC_ALPHA for
            // premultiplied alpha or when no texture is set.
            if( texture_ != null  && !texture_.hasPremultipliedAlpha() ) {
                blendFunc_[0] = GL11.GL_SRC_ALPHA;
                blendFunc_[1] = GL11.GL_ONE_MINUS_SRC_ALPHA;
            } else {
                blendFunc_[0] = GL11.GL_ONE;
                blendFunc_[1] = GL11.GL_ONE_MINUS_SRC_ALPHA;
            }
        }
    }
    // Protocol CCTextureProtocol
    public int[] blendFunc() {
        // Returns the live array, so writes through it change the blending used.
        return blendFunc_;
    }
    public void setBlendFunc(int[] blendFunc) {
        // Copies the first two entries into the owned array; the caller's array is not kept.
        blendFunc_[0] = blendFunc[0];
        blendFunc_[1] = blendFunc[1];
    }

    /**
     * Releases the old texture and retains the new one; a null argument clears the texture.
     */
    public void setTexture(CCTexture2D texture) {
        if( texture_ != null  )
            texture_.release();
        if( texture != null )
            texture_ = (CCTexture2D) texture.retain();
        else
            texture_ = texture;

        // Only the default premultiplied pair is switched to SRC_ALPHA when the new texture has
        // straight alpha; a custom pair set earlier is kept.
        if( texture_ != null  && !texture.hasPremultipliedAlpha() && (blendFunc_[0] == GL11.GL_ONE && blendFunc_[1] == GL11.GL_ONE_MINUS_SRC_ALPHA ) ) {
            blendFunc_[0] = GL11.GL_SRC_ALPHA;
            blendFunc_[1] = GL11.GL_ONE_MINUS_SRC_ALPHA;
        }
    }

    public CCTexture2D texture() {
        return texture_;
    }

    public int totalParticles() {
        return totalParticles;
    }

    /**
     * Changes only the cap checked by isFull and update; the particles array keeps the size it was
     * given at initialization.
     */
    public void setTotalParticles(int count) {
        totalParticles = count;
    }

    public boolean autoRemoveOnFinish() {
        return autoRemoveOnFinish_;
    }

    public void setAutoRemoveOnFinish(boolean value) {
        autoRemoveOnFinish_ = value;
    }

    public CCParticleSystem.tCCEmitterMode emitterMode() {
        // Maps the stored ordinal back to the enum, relying on emitterMode_ being a valid ordinal.
        return CCParticleSystem.tCCEmitterMode.values()[emitterMode_];
    }

    public void setEmitterMode(CCParticleSystem.tCCEmitterMode emitterMode) {
        // Setting the current mode again returns early and keeps its settings.
        if (emitterMode_ == emitterMode.ordinal())
            return;
        emitterMode_ = emitterMode.ordinal();
        // Switching mode installs a fresh settings object, so earlier gravity or radius values are
        // lost and must be set again.
        if (emitterMode == CCParticleSystem.tCCEmitterMode.kCCParticleModeGravity) {
            mode = new CCParticleSystem.emitterModeA();
        } else if (emitterMode == CCParticleSystem.tCCEmitterMode.kCCParticleModeRadius) {
            mode = new CCParticleSystem.emitterModeB();
        } else {
            return;
        }
    }

    public float duration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public CGGeometry.CGPoint sourcePosition() {
        // Returns the field itself; changes to the returned point affect later emissions.
        return sourcePosition;
    }

    public void setSourcePosition(CGGeometry.CGPoint value) {
        // Copies the coordinates, so the caller's point is not shared.
        sourcePosition.x = value.x;
        sourcePosition.y = value.y;
    }

    public CGGeometry.CGPoint posVar() {
        return posVar;
    }

    public void setPosVar(CGGeometry.CGPoint value) {
        posVar.x = value.x;
        posVar.y = value.y;
    }

    public float life() {
        return life;
    }

    public void setLife(float l) {
        life = l;
    }

    public float lifeVar() {
        return lifeVar;
    }

    public void setLifeVar(float l) {
        lifeVar = l;
    }

    public float angle() {
        return angle;
    }

    public void setAngle(float a) {
        angle = a;
    }

    public float angleVar() {
        return angleVar;
    }

    public void setAngleVar(float a) {
        angleVar = a;
    }

    public CGGeometry.CGPoint gravity() {
        // The gravity-mode accessors cast mode to emitterModeA and work only while the system is
        // in gravity mode.
        return ((CCParticleSystem.emitterModeA) mode).gravity;
    }

    /**
     * Copies the components into the existing gravity point.
     */
    public void setGravity(CGGeometry.CGPoint g) {
        ((CCParticleSystem.emitterModeA) mode).gravity.x = g.x;
        ((CCParticleSystem.emitterModeA) mode).gravity.y = g.y;
    }

    public float speed() {
        return ((CCParticleSystem.emitterModeA) mode).speed;
    }

    public void setSpeed(float s) {
        ((CCParticleSystem.emitterModeA) mode).speed = s;
    }

    public float speedVar() {
        return ((CCParticleSystem.emitterModeA) mode).speedVar;
    }

    public void setSpeedVar(float sv) {
        ((CCParticleSystem.emitterModeA) mode).speedVar = sv;
    }

    public float tangentialAccel() {
        return ((CCParticleSystem.emitterModeA) mode).tangentialAccel;
    }

    public void setTangentialAccel(float t) {
        ((CCParticleSystem.emitterModeA) mode).tangentialAccel = t;
    }

    public float tangentialAccelVar() {
        return ((CCParticleSystem.emitterModeA) mode).tangentialAccelVar;
    }

    public void setTangentialAccelVar(float t) {
        ((CCParticleSystem.emitterModeA) mode).tangentialAccelVar = t;
    }

    public float radialAccel() {
        return ((CCParticleSystem.emitterModeA) mode).radialAccel;
    }

    public void setRadialAccel(float t) {
        ((CCParticleSystem.emitterModeA) mode).radialAccel = t;
    }

    public float radialAccelVar() {
        return ((CCParticleSystem.emitterModeA) mode).radialAccelVar;
    }

    public void setRadialAccelVar(float t) {
        ((CCParticleSystem.emitterModeA) mode).radialAccelVar = t;
    }

    public float startRadius() {
        // The radius-mode accessors cast mode to emitterModeB and work only while the system is in
        // radius mode.
        return ((CCParticleSystem.emitterModeB) mode).startRadius;
    }

    public void setStartRadius(float s) {
        ((CCParticleSystem.emitterModeB) mode).startRadius = s;
    }

    public float startRadiusVar() {
        return ((CCParticleSystem.emitterModeB) mode).startRadiusVar;
    }

    public void setStartRadiusVar(float sv) {
        ((CCParticleSystem.emitterModeB) mode).startRadiusVar = sv;
    }

    public float endRadius() {
        return ((CCParticleSystem.emitterModeB) mode).endRadius;
    }

    public void setEndRadius(float e) {
        ((CCParticleSystem.emitterModeB) mode).endRadius = e;
    }

    public float endRadiusVar() {
        return ((CCParticleSystem.emitterModeB) mode).endRadiusVar;
    }

    public void setEndRadiusVar(float e) {
        ((CCParticleSystem.emitterModeB) mode).endRadiusVar = e;
    }

    public float rotatePerSecond() {
        // Stored in degrees; initParticle converts it to radians for each particle.
        return ((CCParticleSystem.emitterModeB) mode).rotatePerSecond;
    }

    public void setRotatePerSecond(float degrees) {
        ((CCParticleSystem.emitterModeB) mode).rotatePerSecond = degrees;
    }

    public float rotatePerSecondVar() {
        return ((CCParticleSystem.emitterModeB) mode).rotatePerSecondVar;
    }

    public void setRotatePerSecondVar(float degrees) {
        ((CCParticleSystem.emitterModeB) mode).rotatePerSecondVar = degrees;
    }

    public CCTypes.ccColor4F startColor() {
        return startColor;
    }

    public void setStartColor(CCTypes.ccColor4F color) {
        // Stores a new ccColor4F built from the argument rather than the argument object; the
        // getters return the stored object itself.
        startColor = new CCTypes.ccColor4F(color);
    }

    public CCTypes.ccColor4F startColorVar() {
        return startColorVar;
    }

    public void setStartColorVar(CCTypes.ccColor4F color) {
        startColorVar = new CCTypes.ccColor4F(color);
    }

    public CCTypes.ccColor4F endColor() {
        return endColor;
    }

    public void setEndColor(CCTypes.ccColor4F color) {
        endColor = new CCTypes.ccColor4F(color);
    }

    public CCTypes.ccColor4F endColorVar() {
        return endColorVar;
    }

    public void setEndColorVar(CCTypes.ccColor4F color) {
        endColorVar = new CCTypes.ccColor4F(color);
    }

    public float startSize() {
        return startSize;
    }

    public void setStartSize(float size) {
        startSize = size;
    }

    public float startSizeVar() {
        return startSizeVar;
    }

    public void setStartSizeVar(float sizeVar) {
        startSizeVar = sizeVar;
    }

    public float endSize() {
        return endSize;
    }

    public void setEndSize(float s) {
        endSize = s;
    }

    public float endSizeVar() {
        return endSizeVar;
    }

    public void setEndSizeVar(float s) {
        endSizeVar = s;
    }

    public float startSpin() {
        return startSpin;
    }

    public void setStartSpin(float spin) {
        startSpin = spin;
    }

    public float startSpinVar() {
        return startSpinVar;
    }

    public void setStartSpinVar(float spinVar) {
        startSpinVar = spinVar;
    }

    public float endSpin() {
        return endSpin;
    }

    public void setEndSpin(float endSpin) {
        this.endSpin = endSpin;
    }

    public float endSpinVar() {
        return endSpinVar;
    }

    public void setEndSpinVar(float endSpinVar) {
        this.endSpinVar = endSpinVar;
    }

    public float emissionRate() {
        return emissionRate;
    }

    public void setEmissionRate(float emissionRate) {
        // Not tied to life: setting life later does not recompute this rate, and 0 stops emission.
        this.emissionRate = emissionRate;
    }

    public boolean active() {
        return active;
    }

    public int particleCount() {
        return particleCount;
    }

    public CCParticleSystem.tCCPositionType positionType() {
        return positionType_;
    }

    public void setPositionType(CCParticleSystem.tCCPositionType positionType) {
        // startPos is recorded at birth, so existing particles keep the start point from their old
        // mode, while update's reference point switches at once.
        positionType_ = positionType;
    }

    // scratch points reused by update() to avoid allocations per frame
    private CGGeometry.CGPoint currentPosition = new CGGeometry.CGPoint();
    private CGGeometry.CGPoint tmp = new CGGeometry.CGPoint();
    /**
     * radial also serves as the drawing position handed to updateQuadWithParticle in free and
     * relative modes.
     */
    private CGGeometry.CGPoint radial = new CGGeometry.CGPoint();
    private CGGeometry.CGPoint tangential = new CGGeometry.CGPoint();

	/**
	 * Marker type for the emitter settings held in mode.
	 */
	public interface emitterMode {
	}

	/** Possible types of particle positions. */
	public enum tCCPositionType {
	    /** Living particles are attached to the world and are unaffected
	     * by emitter repositioning. */
	    kCCPositionTypeFree,
	    /** Living particles are attached to the world but will follow the
	     * emitter repositioning. Use case: Attach an emitter to an
	     * sprite, and you want that the emitter follows the sprite. */
	    kCCPositionTypeRelative,
	    /** Living particles are attached to the emitter and are
	     * translated along with it. */
	    kCCPositionTypeGrouped
	}

	/** Possible modes of operation for particle systems. */
	public enum tCCEmitterMode {
	    /**
	     * Order matters: the ordinal is stored in emitterMode_ and matched against dictionary
	     * emitterType values 0 and 1.
	     */
	    kCCParticleModeGravity, kCCParticleModeRadius
	}

/**
 * A particle is an object that is emitted by a particle emitter, which
 * in turn can be represented by a particle system.
 */
public static class tCCParticle {
    /** Position of the particle. */
    public CGGeometry.CGPoint pos;
    /** Start position of the particle */
    public CGGeometry.CGPoint startPos;
    /** Color of the particle. */
    public CCTypes.ccColor4F color;
    /** Color delta value. */
    public CCTypes.ccColor4F deltaColor;
    /** Size of the particle in pixels. */
    public float size;
    /** Size change of the particle per second. */
    public float deltaSize;
    /** Rotation of the particle in degrees. */
    public float rotation;
    /** Rotation change of the particle per second. */
    public float deltaRotation;
    /** Time of the particle to live. */
    public float timeToLive;

    /**
     * Holds a tCCParticleModeA or tCCParticleModeB, created by initParticle to match the system's
     * emitter mode.
     */
    public CCParticleSystem.tCCParticle.tCCParticleMode mode;

    /**
     * Allocates the value objects so initParticle can write into them; mode stays null until
     * initParticle sets it.
     */
    public tCCParticle() {
        pos = new CGGeometry.CGPoint();
        startPos = new CGGeometry.CGPoint();
        color = new CCTypes.ccColor4F();
        deltaColor = new CCTypes.ccColor4F();
    }

	/**
	 * Per-particle gravity-mode state: dir is the velocity in scaled pixels per second, updated
	 * every frame.
	 */
	public static class tCCParticleModeA implements CCParticleSystem.tCCParticle.tCCParticleMode {

	    public tCCParticleModeA() {
	        dir = new CGGeometry.CGPoint();
	    }

	    /** Direction of the particle. */
	    public CGGeometry.CGPoint dir;
	    /** Radial acceleration. */
	    public float radialAccel;
	    /** Tangential acceleration. */
	    public float tangentialAccel;
	}

	/**
	 * Per-particle radius-mode state; update rebuilds pos from angle and radius.
	 */
	public static class tCCParticleModeB implements CCParticleSystem.tCCParticle.tCCParticleMode {
	    /** The angle in radians. */
	    public float angle;
	    /** The rotation per second in radians. */
	    public float degreesPerSecond;
	    /** The particle's current radius. */
	    public float radius;
	    /** The particle's delta radius. */
	    public float deltaRadius;
	}

	/**
	 * Marker type for the per-particle mode state.
	 */
	public interface tCCParticleMode {}
}

	/**
	 * Radius-mode settings, rolled with their variances into each new particle.
	 */
	public static class emitterModeB implements CCParticleSystem.emitterMode {
	    // radius mode
	    // start radius in pixels
	    public float startRadius;
	    public float startRadiusVar;
	    // ending radius in pixels
	    public float endRadius;
	    public float endRadiusVar;
	    // number of degrees to rotate a particle around the source pos per second
	    public float rotatePerSecond;
	    public float rotatePerSecondVar;
	}

	/**
	 * Gravity-mode settings: gravity is shared by all particles and added every frame, while the
	 * other pairs are rolled per particle.
	 */
	public static class emitterModeA implements CCParticleSystem.emitterMode {

	    public emitterModeA () {
	        // gravity starts at zero, so the default mode has no pull.
	        gravity = new CGGeometry.CGPoint();
	    }

	    // gravity
	    public CGGeometry.CGPoint gravity;
	    // speed
	    public float speed;
	    public float speedVar;
	    // radial acceleration
	    public float radialAccel;
	    public float radialAccelVar;
	    // tangential acceleration
	    public float tangentialAccel;
	    public float tangentialAccelVar;
	}
}
