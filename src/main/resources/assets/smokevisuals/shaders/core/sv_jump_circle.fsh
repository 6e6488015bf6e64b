#version 330

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    // The jump circle texture over the whole quad, tinted and faded by the vertex colour.
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    if (color.a <= 0.0) discard;
    fragColor = color;
}
