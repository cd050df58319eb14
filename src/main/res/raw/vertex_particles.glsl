uniform mat4 u_MVPMatrix;
uniform vec3 u_CameraPosition;
attribute vec4 a_Position;
attribute vec4 a_Color;
attribute float a_Size;
attribute float a_Rotation;
varying vec4 v_Color;
varying float v_Rotation;

void main()
{
    v_Color = a_Color;
    v_Rotation = a_Rotation;
    gl_PointSize = a_Size / max(distance(a_Position.xyz, u_CameraPosition), 0.1);
    gl_Position = u_MVPMatrix * a_Position;
}
