uniform mat4 u_MVPMatrix;
uniform mat4 u_MMatrix;
uniform vec3 u_LightVector;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;
varying float v_Light;

void main()
{
    vec3 normal = normalize(vec3(u_MMatrix * vec4(a_Normal, 0.0)));
    v_Light = 0.4 + 0.6 * max(dot(normal, normalize(u_LightVector)), 0.0);
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}
