#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Shared by every GuiShape pipeline (and the world badge). The attributes carry what RenderUtil
// packs: UV0 the offset from the shape's centre in GUI pixels (or a plain texture uv), UV1 and UV2
// four whole numbers, Normal two fractions.
in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

out vec4 vertexColor;
out vec2 texCoord0;
// |UV0| is the same at all four corners: the quad's half size, padding included.
out vec2 halfSize;
flat out ivec4 shape;
flat out vec2 params;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    vertexColor = Color * ColorModulator;
    texCoord0 = UV0;
    halfSize = abs(UV0);
    shape = ivec4(UV1, UV2);
    params = Normal.xy;
}
