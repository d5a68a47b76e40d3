uniform mat4 u_MVPMatrix;
uniform float u_Time;
uniform float u_Scroll_offset;
uniform vec2 u_Offset;
// x weight, y decay, z frequency, w phase
uniform vec4 u_Deformation;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;

void main() {
    v_TexCoor = a_TexCoor;
    // Sway grows with the height above the root.
    float h = max(a_Position.y, 0.0);
    float sway = (u_Deformation.x * h - u_Deformation.y * h * h) * sin(u_Time * u_Deformation.z + u_Deformation.w);
    vec2 p = a_Position + u_Offset;
    gl_Position = u_MVPMatrix * vec4(p.x + sway + u_Scroll_offset, p.y, 0.0, 1.0);
}
