/*
 * Builds a sphere, or part of one, as vertex and texture-coordinate arrays. createSphere walks
 * latitude bands from bottom to top, emitting each band as pairs of vertices, and wraps them in
 * one MeshBuffer inside a MeshPartList. The two-argument constructor uses one list as both front
 * and back, which marks the mesh single sided.
 */
package unnamed;

import androidx.media3.common.util.Assertions;

public final class SphereMesh {
    public SphereMesh(MeshPartList mesh, int mode) {
        this(mesh, mesh, mode);
    }

    public static SphereMesh createSphere(float radius, int latitudes, int longitudes, float verticalFovDegrees, float horizontalFovDegrees, int mode) {
        Assertions.checkArgument(radius > 0.0f);
        Assertions.checkArgument(latitudes >= 1);
        Assertions.checkArgument(longitudes >= 1);
        Assertions.checkArgument(verticalFovDegrees > 0.0f && verticalFovDegrees <= 180.0f);
        Assertions.checkArgument(horizontalFovDegrees > 0.0f && horizontalFovDegrees <= 360.0f);
        float verticalFov = (float)Math.toRadians(verticalFovDegrees);
        float horizontalFov = (float)Math.toRadians(horizontalFovDegrees);
        float latitudeStep = verticalFov / (float)latitudes;
        float longitudeStep = horizontalFov / (float)longitudes;
        // Each band has two vertices per column over longitudes + 1 columns, plus a repeated first
        // and last vertex; with 72 longitudes that is 73*2+2 = 148.
        int verticesPerStrip = (longitudes + 1) * 2 + 2;
        int texIndex = 0;
        int vertexCount = latitudes * verticesPerStrip;
        float[] vertices = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        int vertexIndex = 0;
        for (int i = 0; i < latitudes; ++i) {
            float halfVerticalFov = verticalFov / 2.0f;
            // Band angles run from -verticalFov/2 to +verticalFov/2, centred on the equator; for
            // 180 degrees in 36 bands each step is 5 degrees.
            float bottomAngle = (float)i * latitudeStep - halfVerticalFov;
            float topAngle = (float)(i + 1) * latitudeStep - halfVerticalFov;
            for (int column = 0; column <= longitudes; ++column) {
                for (int side = 0; side < 2; ++side) {
                    float latitudeAngle = side == 0 ? bottomAngle : topAngle;
                    float longitudeAngle = (float)column * longitudeStep;
                    // The longitude is shifted by pi minus half the horizontal field, so the
                    // covered arc is centred on pi, where x is 0 and z is -radius*cos(latitude).
                    vertices[vertexIndex++] = -(float)((double)radius * Math.sin((double)(longitudeAngle + (float)Math.PI - horizontalFov / 2.0f)) * Math.cos(latitudeAngle));
                    vertices[vertexIndex++] = (float)((double)radius * Math.sin(latitudeAngle));
                    vertices[vertexIndex++] = (float)((double)radius * Math.cos((double)(longitudeAngle + (float)Math.PI - horizontalFov / 2.0f)) * Math.cos(latitudeAngle));
                    // u and v are fractions of the covered fields, each running from 0 to 1 across
                    // the mesh.
                    texCoords[texIndex++] = longitudeAngle / horizontalFov;
                    texCoords[texIndex++] = (float)(i + side) * latitudeStep / verticalFov;
                    // Repeat the first and last vertex of each strip
                    if (column == 0 && side == 0 || column == longitudes && side == 1) {
                        // Copying the vertex just written duplicates it in place, which is why
                        // verticesPerStrip counts two extra vertices.
                        System.arraycopy(vertices, vertexIndex - 3, vertices, vertexIndex, 3);
                        vertexIndex += 3;
                        System.arraycopy(texCoords, texIndex - 2, texCoords, texIndex, 2);
                        texIndex += 2;
                    }
                }
            }
        }
        // The arrays are filled exactly, and vertexCount*3 against vertexCount*2 passes the
        // MeshBuffer length check.
        MeshBuffer meshBuffer = new MeshBuffer(0, vertices, texCoords, 1);
        return new SphereMesh(new MeshPartList(meshBuffer), mode);
    }

    public static SphereMesh createDefaultSphere(int mode) {
        // Radius 50, a full 180 by 360 degree sphere, 36 bands of 72 columns: 5 degree steps both
        // ways.
        return SphereMesh.createSphere(50.0f, 36, 72, 180.0f, 360.0f, mode);
    }

    public final int mode;
    public final MeshPartList frontMesh;
    public final MeshPartList backMesh;
    public final boolean singleSided;
    public SphereMesh(MeshPartList frontMesh, MeshPartList backMesh, int mode) {
        this.frontMesh = frontMesh;
        this.backMesh = backMesh;
        this.mode = mode;
        // Compares identity, so only the same list object, not an equal one, counts as single
        // sided.
        this.singleSided = frontMesh == backMesh;
    }

    public static final class MeshBuffer {
        public final int primitiveType;
        public final float[] vertices;
        public final float[] texCoords;
        public final int drawMode;

        public MeshBuffer(int primitiveType, float[] vertices, float[] texCoords, int drawMode) {
            // Three position floats for every two texture floats keeps the vertex counts equal;
            // long products avoid int overflow.
            Assertions.checkArgument(vertices.length * 2L == texCoords.length * 3L);
            this.primitiveType = primitiveType;
            this.vertices = vertices;
            this.texCoords = texCoords;
            this.drawMode = drawMode;
        }

        public int getVertexCount() {
            return this.vertices.length / 3;
        }
    }

    public static final class MeshPartList {
        public final MeshBuffer[] parts;

        public MeshPartList(MeshBuffer ... parts) {
            this.parts = parts;
        }

        public MeshBuffer getPart(int index) {
            return this.parts[index];
        }

        public int getPartCount() {
            return this.parts.length;
        }
    }
}
