uniform mat4 u_MVPMatrix;
uniform vec3 u_CameraPosition;
attribute vec4 a_Position;
attribute float a_Size;
attribute float a_Color;
varying float v_Alpha;

void main()
{
    v_Alpha = a_Color;
    gl_PointSize = a_Size / max(distance(a_Position.xyz, u_CameraPosition), 0.1);
    gl_Position = u_MVPMatrix * a_Position;
}
