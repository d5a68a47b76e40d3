uniform mat4 u_MVPMatrix;
uniform float u_Scroll_offset;
uniform vec2 u_Offset;
uniform float u_Scale;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;

void main() {
    v_TexCoor = a_TexCoor;
    vec2 p = a_Position * u_Scale + u_Offset;
    gl_Position = u_MVPMatrix * vec4(p.x + u_Scroll_offset, p.y, 0.0, 1.0);
}
