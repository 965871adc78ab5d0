/*
 * libchipmunk: the JNI glue between the Java binding com.hg.android.chipmunk (a Chipmunk
 * 5.x-style API) and Chipmunk 7 (Debian's libchipmunk). The Java objects hold the native
 * pointers in their "ptr" fields; points cross as CGPoint through its float fields x and y.
 *
 * How the 5.x calls map onto Chipmunk 7:
 * - A body of infinite mass (cpBodyNew(INFINITY, INFINITY)) is a static body; Chipmunk 7 refuses
 *   an infinite mass. A body never added to the space ("rogue") keeps working as in 5.x.
 * - Forces persist until they are reset, as in 5.x (Chipmunk 7 clears them every step): the
 *   glue keeps each body's force and torque and hands them to Chipmunk before every step.
 * - Groups and layers are the shape filter: group is the filter's group, layers are both its
 *   categories and its mask; queries build their filter the same way.
 * - Collision types are the ordinals that the Java side passes.
 * - Removing a shape or body that is not in the space is ignored (5.x only warned; Chipmunk 7
 *   aborts); the game removes actors both in a post-step callback and again in cleanup.
 * - The hash sizes of cpSpaceResize*Hash are tuning only; Chipmunk 7's tree index needs none.
 * - setElasticIterations does nothing: Chipmunk 7 has no elastic iterations.
 * - Objects set as data are global references, released when they are replaced or the body or
 *   shape is freed. The collision handler data lives until cpSpace.deleteGlobalRef releases it.
 *
 * Natives left unimplemented, since nothing in the engine or the game calls them:
 *   Chipmunk: cpMomentForCircle, cpMomentForBox, cpMomentForSegment, cpMomentForPoly.
 *   cpBody: f, setW, setF, m, mInv, i, iInv, rot, w, t, vLimit, wLimit,
 *     setVelocityFunc(boolean), setPositionyFunc, cpBodyGetVelLimit, cpBodySetVelLimit,
 *     cpBodyGetAngVelLimit, cpBodySetAngVelLimit, cpApplyDampedSpring, cpBodyUpdatePosition,
 *     cpBodyUpdateVelocity, cpBodyWorld2Local, cpBodyLocal2World, cpBodyResetForces,
 *     cpBodySlew, cpBodySetMass, cpBodySetMoment, cpBodyDestroy.
 *   cpShape: u, e, nativeGroup, nativeCollisionType, surfaceV, bb, cpResetShapeIdCounter,
 *     cpShapeDestroy, cpShapeCacheBB, cpShapePointQuery, cpShapeSegmentQuery,
 *     cpSegmentQueryHitDist, cpSegmentQueryHitPoint, cpSegmentQueryInfoPrint, and the accessors
 *     of cpCircleShape and cpSegmentShape.
 *   cpPolyShape: all (cpPolyShapeNew, cpBoxShapeNew, cpPolyValidate, the vertex and axis calls).
 *   cpSpace: elasticIterations, gravity, damping, setIterations, bodies, arbiters, constraints,
 *     cpSpaceAddStaticShape, cpSpaceRemoveStaticShape, cpSpaceAddConstraint,
 *     cpSpaceRemoveConstraint, cpSpaceFreeChildren, cpSpaceRehashStatic,
 *     cpSpacePointQueryNative, cpSpaceBBQueryNative, cpSpaceSegmentQueryNative.
 *   cpSpaceHash: celldim, numcells, table, and the cpSpaceHashBin and cpHandle accessors.
 *   cpArbiter: all but cpArbiterGetShapes; cpArbiter.cpContact: all.
 *   cpBB, cpCollision, and the constraints package: all.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <chipmunk/chipmunk_private.h>

#define PTR(type, v) ((type *)(intptr_t)(v))
#define JPTR(p) ((jlong)(intptr_t)(p))

static JavaVM *vm;
static jclass cPoint, cBody, cShape, cSpace, cArbiter, cHash;
static jfieldID fX, fY, fBodyPtr, fShapePtr, fSpacePtr, fArbiterPtr, fHashPtr, fInfoShape, fInfoT, fInfoN, fCallbacks;
static jmethodID mPoint, mBody, mShape, mSpace, mBegin, mPreSolve, mPostSolve, mSeparate, mPostStep, mHashEach, mRemove;

/* What the glue keeps per body: the Java data and the 5.x force that lasts until reset. */
typedef struct {
	jobject data;
	cpVect f;
	cpFloat t;
} BodyData;

/*
 * Post-step callbacks wait here and run after the next cpSpaceStep, as in 5.x. Chipmunk 7 runs
 * its own ones whenever the space unlocks, which a removal outside the step does too: the game's
 * Weapon.remove registers its postRemove and then removes the same shape at once, so that shape
 * was removed twice, inside the first removal. The key is a global reference of each entry.
 * Freeing a space drops its entries, and their keys from cpSpace.registeredCallbacks: a new
 * space may get the freed one's address.
 */
typedef struct {
	cpSpace *space;
	jobject key;
} PostStep;
static PostStep *postSteps;
static int postStepCount, postStepCapacity;

/* Global references handed to collision handlers, found again by deleteGlobalRef. */
static jobject *handlerRefs;
static int handlerRefCount, handlerRefCapacity;

static jclass globalClass(JNIEnv *env, const char *name)
{
	jclass local = (*env)->FindClass(env, name);
	jclass global = (*env)->NewGlobalRef(env, local);
	(*env)->DeleteLocalRef(env, local);
	return global;
}

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved)
{
	JNIEnv *env;
	vm = jvm;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	cPoint = globalClass(env, "com/hg/android/CoreGraphics/CGGeometry$CGPoint");
	cBody = globalClass(env, "com/hg/android/chipmunk/cpBody");
	cShape = globalClass(env, "com/hg/android/chipmunk/cpShape");
	cSpace = globalClass(env, "com/hg/android/chipmunk/cpSpace");
	cArbiter = globalClass(env, "com/hg/android/chipmunk/cpArbiter");
	cHash = globalClass(env, "com/hg/android/chipmunk/cpSpaceHash");
	jclass cInfo = (*env)->FindClass(env, "com/hg/android/chipmunk/cpShape$cpSegmentQueryInfo");
	fX = (*env)->GetFieldID(env, cPoint, "x", "F");
	fY = (*env)->GetFieldID(env, cPoint, "y", "F");
	fBodyPtr = (*env)->GetFieldID(env, cBody, "ptr", "J");
	fShapePtr = (*env)->GetFieldID(env, cShape, "ptr", "J");
	fSpacePtr = (*env)->GetFieldID(env, cSpace, "ptr", "J");
	fArbiterPtr = (*env)->GetFieldID(env, cArbiter, "ptr", "J");
	fHashPtr = (*env)->GetFieldID(env, cHash, "ptr", "J");
	fInfoShape = (*env)->GetFieldID(env, cInfo, "shape", "Lcom/hg/android/chipmunk/cpShape;");
	fInfoT = (*env)->GetFieldID(env, cInfo, "t", "F");
	fInfoN = (*env)->GetFieldID(env, cInfo, "n", "Lcom/hg/android/CoreGraphics/CGGeometry$CGPoint;");
	mPoint = (*env)->GetMethodID(env, cPoint, "<init>", "()V");
	mBody = (*env)->GetMethodID(env, cBody, "<init>", "(J)V");
	mShape = (*env)->GetMethodID(env, cShape, "<init>", "(J)V");
	mSpace = (*env)->GetMethodID(env, cSpace, "<init>", "(J)V");
#define HANDLER "(Lcom/hg/android/chipmunk/cpArbiter;Lcom/hg/android/chipmunk/cpSpace;Ljava/lang/Object;)"
	mBegin = (*env)->GetStaticMethodID(env, cSpace, "onCollissionBeginFunc", HANDLER "I");
	mPreSolve = (*env)->GetStaticMethodID(env, cSpace, "onCollissionPreSolveFunc", HANDLER "I");
	mPostSolve = (*env)->GetStaticMethodID(env, cSpace, "onCollissionPostSolveFunc", HANDLER "V");
	mSeparate = (*env)->GetStaticMethodID(env, cSpace, "onCollissionSeparateFunc", HANDLER "V");
	mPostStep = (*env)->GetStaticMethodID(env, cSpace, "onPostStepCallback",
			"(Lcom/hg/android/chipmunk/cpSpace;Ljava/lang/Object;)V");
	mHashEach = (*env)->GetStaticMethodID(env, cHash, "cpSpaceHashEach",
			"(JLjava/lang/Object;Ljava/lang/reflect/Method;)V");
	fCallbacks = (*env)->GetStaticFieldID(env, cSpace, "registeredCallbacks", "Ljava/util/Hashtable;");
	jclass cHashtable = (*env)->FindClass(env, "java/util/Hashtable");
	mRemove = (*env)->GetMethodID(env, cHashtable, "remove", "(Ljava/lang/Object;)Ljava/lang/Object;");
	(*env)->DeleteLocalRef(env, cHashtable);
	(*env)->DeleteLocalRef(env, cInfo);
	return JNI_VERSION_1_6;
}

static JNIEnv *currentEnv(void)
{
	JNIEnv *env;
	(*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6);
	return env;
}

static cpVect vect(JNIEnv *env, jobject point)
{
	return cpv((*env)->GetFloatField(env, point, fX), (*env)->GetFloatField(env, point, fY));
}

static void setPoint(JNIEnv *env, jobject point, cpVect v)
{
	(*env)->SetFloatField(env, point, fX, (jfloat)v.x);
	(*env)->SetFloatField(env, point, fY, (jfloat)v.y);
}

static jobject newPoint(JNIEnv *env, cpVect v)
{
	jobject point = (*env)->NewObject(env, cPoint, mPoint);
	setPoint(env, point, v);
	return point;
}

static cpBody *body(JNIEnv *env, jobject obj) { return PTR(cpBody, (*env)->GetLongField(env, obj, fBodyPtr)); }
static cpShape *shape(JNIEnv *env, jobject obj) { return PTR(cpShape, (*env)->GetLongField(env, obj, fShapePtr)); }
static cpSpace *space(JNIEnv *env, jobject obj) { return PTR(cpSpace, (*env)->GetLongField(env, obj, fSpacePtr)); }

static jobject newShape(JNIEnv *env, cpShape *s)
{
	return s ? (*env)->NewObject(env, cShape, mShape, JPTR(s)) : NULL;
}

/* Replaces a global reference slot with a new global reference to value (or NULL). */
static void replaceRef(JNIEnv *env, jobject *slot, jobject value)
{
	if (*slot) (*env)->DeleteGlobalRef(env, *slot);
	*slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

static cpShapeFilter filter(jint layers, jint group)
{
	return cpShapeFilterNew((cpGroup)group, (cpBitmask)layers, (cpBitmask)layers);
}

/* ---- Chipmunk ---- */

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_Chipmunk_cpInitChipmunk(JNIEnv *env, jclass c)
{
	/* Chipmunk 7 needs no initialisation. */
}

/* ---- cpBody ---- */

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpBody_cpBodyNew(JNIEnv *env, jclass c, jfloat m, jfloat i)
{
	cpBody *b = m == INFINITY ? cpBodyNewStatic() : cpBodyNew(m, i);
	cpBodySetUserData(b, calloc(1, sizeof(BodyData)));
	return (*env)->NewObject(env, cBody, mBody, JPTR(b));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_cpBodyFree(JNIEnv *env, jclass c, jobject obj)
{
	cpBody *b = body(env, obj);
	BodyData *data = cpBodyGetUserData(b);
	replaceRef(env, &data->data, NULL);
	free(data);
	cpBodyFree(b);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_setData(JNIEnv *env, jobject obj, jobject value)
{
	replaceRef(env, &((BodyData *)cpBodyGetUserData(body(env, obj)))->data, value);
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpBody_data(JNIEnv *env, jobject obj)
{
	jobject data = ((BodyData *)cpBodyGetUserData(body(env, obj)))->data;
	return data ? (*env)->NewLocalRef(env, data) : NULL;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_setV(JNIEnv *env, jobject obj, jfloat x, jfloat y)
{
	cpBodySetVelocity(body(env, obj), cpv(x, y));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_setP(JNIEnv *env, jobject obj, jfloat x, jfloat y)
{
	cpBodySetPosition(body(env, obj), cpv(x, y));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_p(JNIEnv *env, jobject obj, jobject point)
{
	setPoint(env, point, cpBodyGetPosition(body(env, obj)));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_v(JNIEnv *env, jobject obj, jobject point)
{
	setPoint(env, point, cpBodyGetVelocity(body(env, obj)));
}

JNIEXPORT jfloat JNICALL Java_com_hg_android_chipmunk_cpBody_a(JNIEnv *env, jobject obj)
{
	return (jfloat)cpBodyGetAngle(body(env, obj));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_cpBodySetAngle(JNIEnv *env, jclass c, jobject obj, jfloat a)
{
	cpBodySetAngle(body(env, obj), a);
}

/* The impulse (jx, jy) applied at the offset (rx, ry) from the body's centre, in world axes. */
JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_cpBodyApplyImpulse(JNIEnv *env, jclass c, jobject obj,
		jfloat jx, jfloat jy, jfloat rx, jfloat ry)
{
	cpBody *b = body(env, obj);
	cpBodyApplyImpulseAtWorldPoint(b, cpv(jx, jy), cpvadd(cpBodyGetPosition(b), cpv(rx, ry)));
}

/* Adds to the force that lasts until reset; r is the offset from the centre in world axes. */
JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpBody_cpBodyApplyForce(JNIEnv *env, jclass c, jobject obj,
		jobject force, jobject r)
{
	BodyData *data = cpBodyGetUserData(body(env, obj));
	cpVect f = vect(env, force);
	data->f = cpvadd(data->f, f);
	data->t += cpvcross(vect(env, r), f);
}

/* ---- cpShape ---- */

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpShape_cpCircleShapeNew(JNIEnv *env, jclass c, jobject b,
		jfloat r, jobject offset)
{
	return newShape(env, cpCircleShapeNew(body(env, b), r, vect(env, offset)));
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpShape_cpSegmentShapeNew(JNIEnv *env, jclass c, jobject b,
		jobject a, jobject bb, jfloat r)
{
	return newShape(env, cpSegmentShapeNew(body(env, b), vect(env, a), vect(env, bb), r));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_cpShapeFree(JNIEnv *env, jclass c, jobject obj)
{
	cpShape *s = shape(env, obj);
	jobject data = cpShapeGetUserData(s);
	if (data) (*env)->DeleteGlobalRef(env, data);
	cpShapeFree(s);
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpShape_data(JNIEnv *env, jobject obj)
{
	jobject data = cpShapeGetUserData(shape(env, obj));
	return data ? (*env)->NewLocalRef(env, data) : NULL;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_setData(JNIEnv *env, jobject obj, jobject value)
{
	cpShape *s = shape(env, obj);
	jobject data = cpShapeGetUserData(s);
	replaceRef(env, &data, value);
	cpShapeSetUserData(s, data);
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpShape_body(JNIEnv *env, jobject obj)
{
	return (*env)->NewObject(env, cBody, mBody, JPTR(cpShapeGetBody(shape(env, obj))));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_setU(JNIEnv *env, jobject obj, jfloat v)
{
	cpShapeSetFriction(shape(env, obj), v);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_setE(JNIEnv *env, jobject obj, jfloat v)
{
	cpShapeSetElasticity(shape(env, obj), v);
}

JNIEXPORT jboolean JNICALL Java_com_hg_android_chipmunk_cpShape_sensor(JNIEnv *env, jobject obj)
{
	return cpShapeGetSensor(shape(env, obj)) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_setSensor(JNIEnv *env, jobject obj, jboolean v)
{
	cpShapeSetSensor(shape(env, obj), v);
}

JNIEXPORT jint JNICALL Java_com_hg_android_chipmunk_cpShape_layers(JNIEnv *env, jobject obj)
{
	return (jint)cpShapeGetFilter(shape(env, obj)).categories;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_setLayers(JNIEnv *env, jobject obj, jint v)
{
	cpShape *s = shape(env, obj);
	cpShapeSetFilter(s, filter(v, (jint)cpShapeGetFilter(s).group));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_nativeSetGroup(JNIEnv *env, jobject obj, jint v)
{
	cpShape *s = shape(env, obj);
	cpShapeFilter f = cpShapeGetFilter(s);
	f.group = (cpGroup)v;
	cpShapeSetFilter(s, f);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpShape_nativeSetCollisionType(JNIEnv *env, jobject obj, jint v)
{
	cpShapeSetCollisionType(shape(env, obj), (cpCollisionType)v);
}

/* ---- cpSpace ---- */

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceNew(JNIEnv *env, jclass c)
{
	cpSpace *s = cpSpaceNew();
	jobject obj = (*env)->NewObject(env, cSpace, mSpace, JPTR(s));
	/* The Java space that the callbacks receive. */
	cpSpaceSetUserData(s, (*env)->NewGlobalRef(env, obj));
	return obj;
}

/* Runs the post-step callbacks waiting for the space, or drops them when it is freed. */
static void endPostSteps(JNIEnv *env, cpSpace *sp, jboolean run)
{
	int i, kept = 0;
	/* callbacks registered by these callbacks run in the same loop */
	for (i = 0; i < postStepCount; i++) {
		if (postSteps[i].space != sp) {
			postSteps[kept++] = postSteps[i];
			continue;
		}
		if (run) (*env)->CallStaticVoidMethod(env, cSpace, mPostStep, cpSpaceGetUserData(sp), postSteps[i].key);
		else (*env)->CallObjectMethod(env, (*env)->GetStaticObjectField(env, cSpace, fCallbacks), mRemove, postSteps[i].key);
		(*env)->DeleteGlobalRef(env, postSteps[i].key);
	}
	postStepCount = kept;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceFreeNative(JNIEnv *env, jclass c, jobject obj)
{
	cpSpace *s = space(env, obj);
	endPostSteps(env, s, JNI_FALSE);
	(*env)->DeleteGlobalRef(env, cpSpaceGetUserData(s));
	cpSpaceFree(s);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_deleteGlobalRef(JNIEnv *env, jclass c, jobject ref)
{
	for (int i = 0; i < handlerRefCount; i++) {
		if ((*env)->IsSameObject(env, handlerRefs[i], ref)) {
			(*env)->DeleteGlobalRef(env, handlerRefs[i]);
			handlerRefs[i] = handlerRefs[--handlerRefCount];
			return;
		}
	}
}

JNIEXPORT jint JNICALL Java_com_hg_android_chipmunk_cpSpace_iterations(JNIEnv *env, jobject obj)
{
	return cpSpaceGetIterations(space(env, obj));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_setElasticIterations(JNIEnv *env, jobject obj, jint v)
{
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_setGravity(JNIEnv *env, jobject obj, jobject g)
{
	cpSpaceSetGravity(space(env, obj), vect(env, g));
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_setDamping(JNIEnv *env, jobject obj, jfloat v)
{
	cpSpaceSetDamping(space(env, obj), v);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceResizeStaticHash(JNIEnv *env, jclass c, jobject s,
		jfloat dim, jint count)
{
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceResizeActiveHash(JNIEnv *env, jclass c, jobject s,
		jfloat dim, jint count)
{
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceAddBody(JNIEnv *env, jclass c, jobject s, jobject b)
{
	cpSpaceAddBody(space(env, s), body(env, b));
	return b;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceRemoveBody(JNIEnv *env, jclass c, jobject s, jobject b)
{
	cpSpace *sp = space(env, s);
	if (cpSpaceContainsBody(sp, body(env, b))) cpSpaceRemoveBody(sp, body(env, b));
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceAddShape(JNIEnv *env, jclass c, jobject s, jobject sh)
{
	cpSpaceAddShape(space(env, s), shape(env, sh));
	return sh;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceRemoveShape(JNIEnv *env, jclass c, jobject s, jobject sh)
{
	cpSpace *sp = space(env, s);
	if (cpSpaceContainsShape(sp, shape(env, sh))) cpSpaceRemoveShape(sp, shape(env, sh));
}

static void restoreForce(cpBody *b, void *unused)
{
	BodyData *data = cpBodyGetUserData(b);
	if (!data) return;
	cpBodySetForce(b, data->f);
	cpBodySetTorque(b, data->t);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceStep(JNIEnv *env, jclass c, jobject s, jfloat dt)
{
	cpSpace *sp = space(env, s);
	cpSpaceEachBody(sp, restoreForce, NULL);
	cpSpaceStep(sp, dt);
	endPostSteps(env, sp, JNI_TRUE);
}

static jobject spatialIndex(JNIEnv *env, cpSpatialIndex *index)
{
	jobject obj = (*env)->AllocObject(env, cHash);
	(*env)->SetLongField(env, obj, fHashPtr, JPTR(index));
	return obj;
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_activeShapes(JNIEnv *env, jobject obj)
{
	return spatialIndex(env, space(env, obj)->dynamicShapes);
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_staticShapes(JNIEnv *env, jobject obj)
{
	return spatialIndex(env, space(env, obj)->staticShapes);
}

/* Collision handlers: each phase calls cpSpace's Java dispatcher with the handler's data. */
static jint callHandler(jmethodID method, jboolean returnsInt, cpArbiter *arb, cpSpace *s, void *data)
{
	JNIEnv *env = currentEnv();
	jobject jarb = (*env)->AllocObject(env, cArbiter);
	(*env)->SetLongField(env, jarb, fArbiterPtr, JPTR(arb));
	jint result = 0;
	if (returnsInt) result = (*env)->CallStaticIntMethod(env, cSpace, method, jarb, cpSpaceGetUserData(s), (jobject)data);
	else (*env)->CallStaticVoidMethod(env, cSpace, method, jarb, cpSpaceGetUserData(s), (jobject)data);
	(*env)->DeleteLocalRef(env, jarb);
	return result;
}

static cpBool beginFunc(cpArbiter *arb, cpSpace *s, void *data) { return callHandler(mBegin, JNI_TRUE, arb, s, data) != 0; }
static cpBool preSolveFunc(cpArbiter *arb, cpSpace *s, void *data) { return callHandler(mPreSolve, JNI_TRUE, arb, s, data) != 0; }
static void postSolveFunc(cpArbiter *arb, cpSpace *s, void *data) { callHandler(mPostSolve, JNI_FALSE, arb, s, data); }
static void separateFunc(cpArbiter *arb, cpSpace *s, void *data) { callHandler(mSeparate, JNI_FALSE, arb, s, data); }

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceAddCollisionHandler(JNIEnv *env, jclass c, jobject s,
		jint a, jint b, jobject data, jboolean begin, jboolean preSolve, jboolean postSolve, jboolean separate)
{
	cpCollisionHandler *handler = cpSpaceAddCollisionHandler(space(env, s), (cpCollisionType)a, (cpCollisionType)b);
	if (handlerRefCount == handlerRefCapacity) {
		handlerRefCapacity = handlerRefCapacity ? handlerRefCapacity * 2 : 32;
		handlerRefs = realloc(handlerRefs, handlerRefCapacity * sizeof(jobject));
	}
	handler->userData = handlerRefs[handlerRefCount++] = (*env)->NewGlobalRef(env, data);
	if (begin) handler->beginFunc = beginFunc;
	if (preSolve) handler->preSolveFunc = preSolveFunc;
	if (postSolve) handler->postSolveFunc = postSolveFunc;
	if (separate) handler->separateFunc = separateFunc;
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpace_registerCallback(JNIEnv *env, jclass c, jlong s, jobject key)
{
	if (postStepCount == postStepCapacity) {
		postStepCapacity = postStepCapacity ? postStepCapacity * 2 : 32;
		postSteps = realloc(postSteps, postStepCapacity * sizeof(PostStep));
	}
	postSteps[postStepCount].space = PTR(cpSpace, s);
	postSteps[postStepCount++].key = (*env)->NewGlobalRef(env, key);
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpacePointQueryFirst(JNIEnv *env, jclass c, jobject s,
		jobject point, jint layers, jint group)
{
	return newShape(env, cpSpacePointQueryNearest(space(env, s), vect(env, point), 0, filter(layers, group), NULL));
}

JNIEXPORT jobject JNICALL Java_com_hg_android_chipmunk_cpSpace_cpSpaceSegmentQueryFirst(JNIEnv *env, jclass c, jobject s,
		jobject start, jobject end, jint layers, jint group, jobject info)
{
	cpSegmentQueryInfo out;
	jobject hit = newShape(env, cpSpaceSegmentQueryFirst(space(env, s), vect(env, start), vect(env, end), 0,
			filter(layers, group), &out));
	if (info) {
		(*env)->SetObjectField(env, info, fInfoShape, hit);
		(*env)->SetFloatField(env, info, fInfoT, hit ? (jfloat)out.alpha : 1.0f);
		(*env)->SetObjectField(env, info, fInfoN, newPoint(env, hit ? out.normal : cpvzero));
	}
	return hit;
}

/* ---- cpSpaceHash: the space's spatial index, each shape handed to Java as its pointer ---- */

typedef struct {
	JNIEnv *env;
	jobject userData, callback;
} EachContext;

static void eachShape(void *obj, void *ctx)
{
	EachContext *each = ctx;
	(*each->env)->CallStaticVoidMethod(each->env, cHash, mHashEach, JPTR(obj), each->userData, each->callback);
}

JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpSpaceHash_get(JNIEnv *env, jobject obj, jobject userData, jobject callback)
{
	EachContext each = { env, userData, callback };
	cpSpatialIndexEach(PTR(cpSpatialIndex, (*env)->GetLongField(env, obj, fHashPtr)), eachShape, &each);
}

/* ---- cpArbiter ---- */

/* Sets the ptr of the two given Java shapes to the arbiter's shapes, in the handler's order. */
JNIEXPORT void JNICALL Java_com_hg_android_chipmunk_cpArbiter_cpArbiterGetShapes(JNIEnv *env, jclass c, jobject arb,
		jobject a, jobject b)
{
	cpShape *sa, *sb;
	cpArbiterGetShapes(PTR(cpArbiter, (*env)->GetLongField(env, arb, fArbiterPtr)), &sa, &sb);
	(*env)->SetLongField(env, a, fShapePtr, JPTR(sa));
	(*env)->SetLongField(env, b, fShapePtr, JPTR(sb));
}
