#version 330

layout(std140) uniform MenuFly {
    // World (camera-relative) to clip space.
    mat4 ViewProj;
    // The quad's corners: top-left, bottom-left, bottom-right, top-right.
    vec4 Corners[4];
    // x: alpha.
    vec4 Fade;
};

out vec2 texCoord;

// No vertex buffer: six vertices make two triangles from the four corners.
const int CORNER[6] = int[](0, 1, 2, 0, 2, 3);
const vec2 UV[4] = vec2[](vec2(0.0, 1.0), vec2(0.0, 0.0), vec2(1.0, 0.0), vec2(1.0, 1.0));

void main() {
    int corner = CORNER[gl_VertexID];
    gl_Position = ViewProj * Corners[corner];
    texCoord = UV[corner];
}
