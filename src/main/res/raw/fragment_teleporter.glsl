precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Distance;
varying vec2 v_TexCoordinate;
varying float v_Near;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate + vec2(0.0, u_Distance));
    gl_FragColor = vec4(color.rgb, color.a * v_Near);
}
