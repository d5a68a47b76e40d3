uniform mat4 u_MVPMatrix;
uniform float u_Scroll_offset;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;

void main() {
    v_TexCoor = a_TexCoor;
    gl_Position = u_MVPMatrix * vec4(a_Position.x + u_Scroll_offset, a_Position.y, 0.0, 1.0);
}
