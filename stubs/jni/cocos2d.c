/*
 * Stand-in for libcocos2d, the engine's native GL renderer (sprite and atlas quads, particle
 * buffers, node transforms, drawing primitives, the frame-rate text). The renderer is not
 * rebuilt: this library keeps the quads, vertices and indices it is handed in plain memory and
 * draws nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { float x, y, z; unsigned char r, g, b, a; float u, v; } Vertex;
typedef struct { Vertex tl, bl, tr, br; } Quad;
typedef struct { float x, y, r, g, b, a, size; } PointSprite;

#define QUADS(h) ((Quad *) (intptr_t) (h))
#define FN(cls, name) JNICALL Java_com_hg_android_cocos2d_##cls##_##name

static jint lastBufferName;

static void setPos(Vertex *v, float x, float y, float z) { v->x = x; v->y = y; v->z = z; }
static void setUV(Vertex *v, float u, float t) { v->u = u; v->v = t; }
static void setColor(Vertex *v, int r, int g, int b, int a) { v->r = r; v->g = g; v->b = b; v->a = a; }
static void setQuadColor(Quad *q, int r, int g, int b, int a) {
	setColor(&q->tl, r, g, b, a); setColor(&q->bl, r, g, b, a);
	setColor(&q->tr, r, g, b, a); setColor(&q->br, r, g, b, a);
}
static void fillIndices(unsigned short *ind, int n) {
	for (int i = 0; i < n; i++) {
		unsigned short *p = ind + i * 6, v = (unsigned short) (i * 4);
		p[0] = v; p[1] = v + 1; p[2] = v + 2; p[3] = v + 3; p[4] = v + 2; p[5] = v + 1;
	}
}

/* CCDirector */
JNIEXPORT jstring FN(CCDirector, getFrameRateString)(JNIEnv *env, jobject self, jfloat rate) {
	char text[32];
	snprintf(text, sizeof text, "%.1f", rate);
	return (*env)->NewStringUTF(env, text);
}

/* CCNode: the node's GL matrix belongs to the renderer */
JNIEXPORT void FN(CCNode, transform)(JNIEnv *env, jobject self, jboolean subpixel) {}

/* CCSprite: one quad per sprite */
JNIEXPORT jlong FN(CCSprite, createQuad)(JNIEnv *env, jobject self) { return (jlong) (intptr_t) calloc(1, sizeof(Quad)); }
JNIEXPORT void FN(CCSprite, nativeDraw)(JNIEnv *env, jobject self, jlong quad, jint tex) {}
JNIEXPORT void FN(CCSprite, setQuadColor)(JNIEnv *env, jobject self, jlong quad, jint r, jint g, jint b, jint a) {
	setQuadColor(QUADS(quad), r, g, b, a);
}
JNIEXPORT void FN(CCSprite, setQuadCoordinates)(JNIEnv *env, jobject self, jlong quad,
		jfloat tlu, jfloat tlv, jfloat blu, jfloat blv, jfloat tru, jfloat trv, jfloat bru, jfloat brv) {
	Quad *q = QUADS(quad);
	setUV(&q->tl, tlu, tlv); setUV(&q->bl, blu, blv); setUV(&q->tr, tru, trv); setUV(&q->br, bru, brv);
}
JNIEXPORT void FN(CCSprite, setQuadCoordinatess)(JNIEnv *env, jobject self, jlong quad,
		jfloat left, jfloat right, jfloat top, jfloat bottom) {
	Quad *q = QUADS(quad);
	setUV(&q->tl, left, top); setUV(&q->bl, left, bottom); setUV(&q->tr, right, top); setUV(&q->br, right, bottom);
}
JNIEXPORT void FN(CCSprite, setQuadVerticesEx)(JNIEnv *env, jobject self, jlong quad,
		jfloat tlx, jfloat tly, jfloat tlz, jfloat blx, jfloat bly, jfloat blz,
		jfloat trx, jfloat try_, jfloat trz, jfloat brx, jfloat bry, jfloat brz) {
	Quad *q = QUADS(quad);
	setPos(&q->tl, tlx, tly, tlz); setPos(&q->bl, blx, bly, blz); setPos(&q->tr, trx, try_, trz); setPos(&q->br, brx, bry, brz);
}
/* x1, x2 and the lower and upper y of the sprite's rectangle */
JNIEXPORT void FN(CCSprite, setQuadVertices)(JNIEnv *env, jobject self, jlong quad,
		jfloat x1, jfloat x2, jfloat y1, jfloat y2) {
	Quad *q = QUADS(quad);
	setPos(&q->bl, x1, y1, 0); setPos(&q->br, x2, y1, 0); setPos(&q->tl, x1, y2, 0); setPos(&q->tr, x2, y2, 0);
}

/* CCLabelAtlas: the quad of one character, copied into the atlas right away */
JNIEXPORT jlong FN(CCLabelAtlas, createQuad)(JNIEnv *env, jobject self, jint index,
		jfloat left, jfloat top, jfloat right, jfloat bottom, jint w, jint h) {
	static Quad q;
	setUV(&q.tl, left, top); setUV(&q.bl, left, bottom); setUV(&q.tr, right, top); setUV(&q.br, right, bottom);
	setPos(&q.bl, index * w, 0, 0); setPos(&q.br, index * w + w, 0, 0);
	setPos(&q.tl, index * w, h, 0); setPos(&q.tr, index * w + w, h, 0);
	setQuadColor(&q, 255, 255, 255, 255);
	return (jlong) (intptr_t) &q;
}

/* CCTextureAtlas: an array of quads and their indices */
JNIEXPORT jlong FN(CCTextureAtlas, createQuad)(JNIEnv *env, jobject self, jint capacity) {
	return (jlong) (intptr_t) calloc(capacity > 0 ? capacity : 1, sizeof(Quad));
}
JNIEXPORT void FN(CCTextureAtlas, setQuad)(JNIEnv *env, jobject self, jlong quads, jint index, jlong quad) {
	QUADS(quads)[index] = *QUADS(quad);
}
JNIEXPORT void FN(CCTextureAtlas, moveQuad)(JNIEnv *env, jobject self, jlong quads, jint dst, jint src, jint count) {
	memmove(QUADS(quads) + dst, QUADS(quads) + src, count * sizeof(Quad));
}
JNIEXPORT void FN(CCTextureAtlas, nativeInsertQuadFromIndex)(JNIEnv *env, jobject self, jlong quads, jint to, jint from) {
	Quad *q = QUADS(quads), moved = q[from];
	if (from > to)
		memmove(q + to + 1, q + to, (from - to) * sizeof(Quad));
	else
		memmove(q + from, q + from + 1, (to - from) * sizeof(Quad));
	q[to] = moved;
}
JNIEXPORT jlong FN(CCTextureAtlas, resizeCapacity)(JNIEnv *env, jobject self, jlong quads, jint capacity) {
	return (jlong) (intptr_t) realloc(QUADS(quads), (capacity > 0 ? capacity : 1) * sizeof(Quad));
}
JNIEXPORT jlong FN(CCTextureAtlas, createIndices)(JNIEnv *env, jobject self, jint capacity) {
	return (jlong) (intptr_t) calloc((capacity > 0 ? capacity : 1) * 6, sizeof(unsigned short));
}
JNIEXPORT jlong FN(CCTextureAtlas, resizeIndices)(JNIEnv *env, jobject self, jlong indices, jint capacity) {
	return (jlong) (intptr_t) realloc((void *) (intptr_t) indices, (capacity > 0 ? capacity : 1) * 6 * sizeof(unsigned short));
}
JNIEXPORT void FN(CCTextureAtlas, initIndices)(JNIEnv *env, jobject self, jlong indices, jint capacity) {
	fillIndices((unsigned short *) (intptr_t) indices, capacity);
}
/* each corner (tl, tr, bl, br) as x, y, z, a, r, g, b, u, v */
JNIEXPORT void FN(CCTextureAtlas, setQuadEx)(JNIEnv *env, jobject self, jlong quads, jint index,
		jfloat x0, jfloat y0, jfloat z0, jfloat a0, jfloat r0, jfloat g0, jfloat b0, jfloat u0, jfloat v0,
		jfloat x1, jfloat y1, jfloat z1, jfloat a1, jfloat r1, jfloat g1, jfloat b1, jfloat u1, jfloat v1,
		jfloat x2, jfloat y2, jfloat z2, jfloat a2, jfloat r2, jfloat g2, jfloat b2, jfloat u2, jfloat v2,
		jfloat x3, jfloat y3, jfloat z3, jfloat a3, jfloat r3, jfloat g3, jfloat b3, jfloat u3, jfloat v3) {
	Quad *q = QUADS(quads) + index;
	setPos(&q->tl, x0, y0, z0); setColor(&q->tl, r0, g0, b0, a0); setUV(&q->tl, u0, v0);
	setPos(&q->tr, x1, y1, z1); setColor(&q->tr, r1, g1, b1, a1); setUV(&q->tr, u1, v1);
	setPos(&q->bl, x2, y2, z2); setColor(&q->bl, r2, g2, b2, a2); setUV(&q->bl, u2, v2);
	setPos(&q->br, x3, y3, z3); setColor(&q->br, r3, g3, b3, a3); setUV(&q->br, u3, v3);
}
JNIEXPORT void FN(CCTextureAtlas, drawNumberOfQuads)(JNIEnv *env, jobject self, jlong quads, jlong indices, jint n, jint tex) {}

/* CCParticleSystemQuad: a quad per particle; the vertex buffer is only named */
JNIEXPORT jlong FN(CCParticleSystemQuad, createQuad)(JNIEnv *env, jobject self, jint n) {
	return (jlong) (intptr_t) calloc(n > 0 ? n : 1, sizeof(Quad));
}
JNIEXPORT jlong FN(CCParticleSystemQuad, createIndices)(JNIEnv *env, jobject self, jint n) {
	return (jlong) (intptr_t) calloc((n > 0 ? n : 1) * 6, sizeof(unsigned short));
}
JNIEXPORT jlong FN(CCParticleSystemQuad, genBuffers)(JNIEnv *env, jobject self, jlong quads, jint n) { return ++lastBufferName; }
JNIEXPORT void FN(CCParticleSystemQuad, deleteBuffers)(JNIEnv *env, jobject self, jlong id) {}
JNIEXPORT void FN(CCParticleSystemQuad, prepareDraw)(JNIEnv *env, jobject self, jlong quads, jlong id, jint tex) {}
JNIEXPORT void FN(CCParticleSystemQuad, postStep)(JNIEnv *env, jobject self, jlong quads, jlong id, jint n) {}
JNIEXPORT void FN(CCParticleSystemQuad, draw)(JNIEnv *env, jobject self, jlong indices, jint n) {}
JNIEXPORT void FN(CCParticleSystemQuad, initIndices)(JNIEnv *env, jobject self, jlong indices, jint n) {
	fillIndices((unsigned short *) (intptr_t) indices, n);
}
/* the texture corners tl, tr, bl, br for the first n quads */
JNIEXPORT void FN(CCParticleSystemQuad, setQuadUV)(JNIEnv *env, jobject self, jlong quads, jint n,
		jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jfloat x4, jfloat y4) {
	for (Quad *q = QUADS(quads); n-- > 0; q++) {
		setUV(&q->tl, x1, y1); setUV(&q->tr, x2, y2); setUV(&q->bl, x3, y3); setUV(&q->br, x4, y4);
	}
}
JNIEXPORT void FN(CCParticleSystemQuad, setQuadColor)(JNIEnv *env, jobject self, jlong quads, jint idx,
		jfloat r, jfloat g, jfloat b, jfloat a) {
	setQuadColor(QUADS(quads) + idx, r * 255, g * 255, b * 255, a * 255);
}
JNIEXPORT void FN(CCParticleSystemQuad, setQuadVertices)(JNIEnv *env, jobject self, jlong quads, jint idx,
		jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jfloat x4, jfloat y4) {
	Quad *q = QUADS(quads) + idx;
	setPos(&q->tl, x1, y1, 0); setPos(&q->tr, x2, y2, 0); setPos(&q->bl, x3, y3, 0); setPos(&q->br, x4, y4, 0);
}
JNIEXPORT void FN(CCParticleSystemQuad, freeQuad)(JNIEnv *env, jobject self, jlong quads) { free(QUADS(quads)); }
JNIEXPORT void FN(CCParticleSystemQuad, freeIndices)(JNIEnv *env, jobject self, jlong indices) { free((void *) (intptr_t) indices); }

/* CCParticleSystemPoint: a point sprite per particle */
JNIEXPORT jlong FN(CCParticleSystemPoint, createVertices)(JNIEnv *env, jobject self, jint n) {
	return (jlong) (intptr_t) calloc(n > 0 ? n : 1, sizeof(PointSprite));
}
JNIEXPORT jint FN(CCParticleSystemPoint, genBuffers)(JNIEnv *env, jobject self, jlong verts, jint n) { return ++lastBufferName; }
JNIEXPORT void FN(CCParticleSystemPoint, unbindBuffers)(JNIEnv *env, jobject self) {}
JNIEXPORT void FN(CCParticleSystemPoint, deleteBuffers)(JNIEnv *env, jobject self, jint id) {}
JNIEXPORT void FN(CCParticleSystemPoint, prepareDraw)(JNIEnv *env, jobject self, jlong verts, jint tex, jint id) {}
JNIEXPORT void FN(CCParticleSystemPoint, nativePostStep)(JNIEnv *env, jobject self, jlong verts, jint id, jint n) {}
JNIEXPORT void FN(CCParticleSystemPoint, updateVertex)(JNIEnv *env, jobject self, jlong verts, jint idx,
		jfloat x, jfloat y, jfloat s, jfloat r, jfloat g, jfloat b, jfloat a) {
	PointSprite *p = (PointSprite *) (intptr_t) verts + idx;
	p->x = x; p->y = y; p->size = s; p->r = r; p->g = g; p->b = b; p->a = a;
}
JNIEXPORT void FN(CCParticleSystemPoint, deleteVertices)(JNIEnv *env, jobject self, jlong verts) { free((void *) (intptr_t) verts); }

/* CCDrawingPrimitives: lines, points and shapes are drawn by the renderer alone */
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawCircle)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat r, jfloat a, jint seg, jboolean line, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawCubicBezier)(JNIEnv *env, jclass c, jfloat x0, jfloat y0, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y, jfloat x1, jfloat y1, jint seg, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawLine)(JNIEnv *env, jclass c, jfloat x0, jfloat y0, jfloat x1, jfloat y1, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawPoint)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, nativeCCDrawPoint)(JNIEnv *env, jobject self, jfloat x, jfloat y) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawPoints)(JNIEnv *env, jclass c, jobjectArray points, jint n, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawPoly)(JNIEnv *env, jclass c, jobjectArray points, jint n, jboolean close, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccDrawQuadBezier)(JNIEnv *env, jclass c, jfloat x0, jfloat y0, jfloat cx, jfloat cy, jfloat x1, jfloat y1, jint seg, jfloat s) {}
JNIEXPORT void FN(CCDrawingPrimitives, ccFillCircleDroid)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat r, jfloat a, jint seg, jfloat s) {}
