uniform mat4 u_MVPMatrix;
uniform float u_Scroll_offset;
uniform float u_HeightOfNearPlane;
attribute vec2 a_Position;
attribute vec3 a_Color;
varying vec3 v_Color;

void main() {
    v_Color = a_Color;
    gl_Position = u_MVPMatrix * vec4(a_Position.x + u_Scroll_offset, a_Position.y, 0.0, 1.0);
    gl_PointSize = u_HeightOfNearPlane / gl_Position.w;
}
