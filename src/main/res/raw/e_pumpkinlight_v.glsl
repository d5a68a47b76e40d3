uniform mat4 u_MVPMatrix;
uniform float u_Time;
uniform float u_Scroll_offset;
uniform vec2 u_Offset;
// x and y stretch, z speed
uniform vec3 u_Deformation;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;

void main() {
    v_TexCoor = a_TexCoor;
    float s = sin(u_Time * u_Deformation.z);
    vec2 p = a_Position * (vec2(1.0) + u_Deformation.xy * s) + u_Offset;
    gl_Position = u_MVPMatrix * vec4(p.x + u_Scroll_offset, p.y, 0.0, 1.0);
}
