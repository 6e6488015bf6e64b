#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// The attributes WorldFx.vertex packs: UV0 the effect uv, UV1 the strength times 1000 and the
// mask flag, UV2 a clock looping every 600 s as whole seconds and the fraction over 32767.
in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

out vec4 vertexColor;
out vec2 texCoord0;
flat out float strength;
flat out float mask;
flat out float time;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    vertexColor = Color * ColorModulator;
    texCoord0 = UV0;
    strength = float(UV1.x) / 1000.0;
    mask = float(UV1.y);
    time = float(UV2.x) + float(UV2.y) / 32767.0;
}
